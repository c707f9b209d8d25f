package app.privacy

import app.ui.base.WebFragment
import com.drarano.unify.R

class PrivacyPolicyFragment() : WebFragment() {
    override val titleText: String
        get() = getString(R.string.privacy_policy)
    /**
     * The page address comes from the fixed key "privacy_policy".
     */
    public override val url: String
        get() = buildPageUrl("privacy_policy")

    override fun setupViews()
    { }
}
