package app.ui.base

import android.view.View

/**
 * Both index values dismiss the dialog, so index never changes behavior.
 */
class ClickHandler(private val owner: BaseBindingDialogFragment<*>, private val index: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (index) {
            0 -> owner.dismiss()
            else -> owner.dismiss()
        }
    }
}
