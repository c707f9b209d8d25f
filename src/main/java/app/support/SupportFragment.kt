/*
 * Supplies WebFragment with the support title string and the page URL that getWebPage returns for
 * "Support".
 */
package app.support

import app.ui.base.WebFragment
import com.drarano.unify.R

class SupportFragment : WebFragment() {
    override fun pageTitle(): String {
        return getString(R.string.title_support)
    }

    override fun setupViews() {
        // empty implementation
    }

    override fun pageUrl(): String {
        return getWebPage("Support")
    }
}
