package app.ui.base

import android.view.View

/**
 * Click action that navigates back in a [WebPageFragment].
 */
class ClickActionHandler(private val fragment: WebPageFragment, private val index: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        // Every index calls reload on the WebPageFragment.
        when(index) {
            0 -> fragment.reload()
            1 -> fragment.reload()
            else -> fragment.reload()
        }
    }
}
