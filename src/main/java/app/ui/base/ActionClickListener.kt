package app.ui.base

import android.view.View

/**
 * Both variants navigate back; reading clickDelayHelper.value creates the router on first click.
 */
class ActionClickListener(val fragment: BaseBindingFragment<*>, val variant: Int) : Function1<View, Unit> {
	override operator fun invoke(view : View) : Unit {
		when (variant) {
			0 -> (fragment.clickDelayHelper.value).navigateBack()
			else -> {
				(fragment.clickDelayHelper.value).navigateBack()
			}
		}
	}
}
