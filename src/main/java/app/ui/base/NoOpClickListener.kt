/*
 * Click handler that does nothing for any variant; BaseBindingFragment installs the shared
 * NO_OP_FIRST instance as the toolbar's click handler.
 */
package app.ui.base

import android.view.View

class NoOpClickListener(val variant: Int) : Function1<View, Unit> {
	override operator fun invoke(view : View) : Unit {
		when (variant) {
			0 -> {
				// ignored
			}
			1 ->{
				// ignored
			}
			else ->{
				// ignored
			}
		}
	}

	companion object {
		@JvmField
		val NO_OP_FIRST : NoOpClickListener =
			NoOpClickListener(0)
		@JvmField
		val NO_OP_SECOND : NoOpClickListener =
			NoOpClickListener(1)
		@JvmField
		val NO_OP_THIRD : NoOpClickListener =
			NoOpClickListener(2)
	}
}
