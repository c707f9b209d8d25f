package app.legal

import app.ui.base.WebFragment
import com.drarano.unify.R

class TermsOfUseFragment : WebFragment() {
	override fun pageTitle() = getString(R.string.terms_of_use)
	/**
	 * The account info is looked up again on every call.
	 */
	override fun pageUrl(): String = getWebPage("term_of_use");
	override fun setupViews() = Unit
}
