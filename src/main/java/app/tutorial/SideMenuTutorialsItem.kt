package app.tutorial

import app.ui.base.WebFragment
import com.drarano.unify.R

class SideMenuTutorialsItem : WebFragment() {
    override fun setupViews() {
    }

    override fun getTitleText(): String = getString(R.string.sidemenu_tutorials)

    /**
     * The page URL comes from account info under the "tutorial" key.
     */
    override fun getUrl(): String {
        return getAccountInfo("tutorial")
    }
}
