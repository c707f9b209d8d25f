/*
 * Click handler that reads owner.deferredPresenter.value and calls navigateBack on it, the same
 * for every variant.
 */
package app.ui.base

import android.view.View

class AltActionClickListener(val owner: BaseBindingFragment2<*>, val variant: Int) : Function1<View, Unit> {
	override operator fun invoke(view : View) : Unit {
		when (variant) {
			0 -> (owner.deferredPresenter.value).navigateBack()
			else -> {
				(owner.deferredPresenter.value).navigateBack()
			}
		}
	}
}
