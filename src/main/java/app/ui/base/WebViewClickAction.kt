package app.ui.base

import android.view.View

/**
 * Click action that navigates back in a [WebFragment].
 */
class WebViewClickAction(private val webFragment: WebFragment, private val index: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        // Every index calls reload, which steps back through WebView history before leaving the
        // fragment.
        when(index) {
            0 -> webFragment.reload()
            1 -> webFragment.reload()
            else -> webFragment.reload()
        }
    }
}
