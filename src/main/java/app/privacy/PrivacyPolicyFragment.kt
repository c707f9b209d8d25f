/*
 * Web screen for the privacy policy: the title comes from string resources, the URL from
 * getWebPage with privacy_policy, and setupViews is left empty.
 */
package app.privacy

import app.ui.base.WebFragment
import com.drarano.unify.R

class PrivacyPolicyFragment() : WebFragment() {
    override fun pageTitle(): String = getString(R.string.privacy_policy)
    public override fun pageUrl(): String = getWebPage("privacy_policy")

    override fun setupViews()
    { }
}
