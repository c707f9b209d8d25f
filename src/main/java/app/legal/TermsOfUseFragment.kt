package app.legal

import app.ui.base.WebFragment
import com.drarano.unify.R

class TermsOfUseFragment : WebFragment() {
	override fun getTitleText() = getString(R.string.terms_of_use)
	/**
	 * A getter, so the account info is looked up again on every read of url.
	 */
	override val url: String get() = getAccountInfo("term_of_use");
	override fun setupViews() = Unit
}
