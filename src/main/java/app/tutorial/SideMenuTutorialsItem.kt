/*
 * Web screen that loads getWebPage("tutorial") under the side menu tutorials title, with no extra
 * views.
 */
package app.tutorial

import app.ui.base.WebFragment
import com.drarano.unify.R

class SideMenuTutorialsItem : WebFragment() {
    override fun setupViews() {
    }

    override fun pageTitle(): String = getString(R.string.sidemenu_tutorials)

    override fun pageUrl(): String {
        return getWebPage("tutorial")
    }
}
