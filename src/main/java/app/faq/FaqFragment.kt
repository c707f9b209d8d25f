/*
 * Web-page fragment whose URL comes from getWebPage("FAQ") and whose title is a string resource;
 * setupViews adds nothing.
 */
package app.faq

import app.ui.base.WebFragment
import com.drarano.unify.R

class FaqFragment : WebFragment() {

    override fun pageUrl(): String = getWebPage("FAQ")

    override fun pageTitle(): String = getString(R.string.title_faq)

    override fun setupViews() {

    }
}
