package app.ui.base

import android.view.View

/**
 * Click action that navigates back in a [WebPageFragment].
 */
class ClickActionHandler(private val fragment: WebPageFragment<*>, private val index: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        // Every index calls onBack on the WebPageFragment.
        when(index) {
            0 -> fragment.onBack()
            1 -> fragment.onBack()
            else -> fragment.onBack()
        }
    }
}
