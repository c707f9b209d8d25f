package app.ui.base

import android.view.View

/**
 * Both variants navigate back; reading lazyRouter.value creates the router on first click.
 */
class ActionClickListener(val fragment: BaseBindingFragment<*>, val variant: Int) : Function1<View, Unit> {
	override operator fun invoke(view : View) : Unit {
		when (variant) {
			0 -> (fragment.lazyRouter.value).navigateBack()
			else -> {
				(fragment.lazyRouter.value).navigateBack()
			}
		}
	}
}
