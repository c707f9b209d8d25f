/*
 * Styles and handles the tappable links in the sign-in screen text, with one span per kind. Kind 0
 * opens the terms of use, 1 opens the privacy policy, 2 switches the form to sign-up and any other
 * kind switches it to sign-in. Every kind is drawn the same way.
 */
package app.login

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.media.AppUtils
import com.drarano.unify.R
import com.drarano.unify.ui.login.signin.OauthSignInViewModel

class ClickableLinkSpan(val fragment: OauthSignInFragment, val kind: Int) :
    ClickableSpan() {

    override fun onClick(widget: View) {
        when (kind) {
            0 -> fragment._viewModel.openTerms()
            1 -> fragment._viewModel.openPrivacy()
            2 -> {
                // This flag decides whether the later submit in LoginFragmentCallback kind 1 calls
                // onSignUp or onSignIn.
                fragment._isSignIn = false
                fragment.updateForProvider("")
            }
            else -> {
                fragment._isSignIn = true
                fragment.updateForProvider("")
            }
        }
    }

    /**
     * super applies the default link colour and underline. Each branch then drops the underline
     * and replaces the colour with R.color.primary.
     */
    override fun updateDrawState(ds: TextPaint) {
        when (kind) {
            0 -> {
                super.updateDrawState(ds);
                ds.isUnderlineText = false;
                ds.color =  AppUtils.getColorCompat(R.color.primary, fragment);
            }
            1 -> {
                super.updateDrawState(ds);
                ds.isUnderlineText = false;
                ds.color =  AppUtils.getColorCompat(R.color.primary, fragment);
            }
            2 -> {
                super.updateDrawState(ds);
                ds.isUnderlineText = false;
                ds.color =  AppUtils.getColorCompat(R.color.primary, fragment);
            }
            else -> {
                super.updateDrawState(ds);
                ds.isUnderlineText = false;
                ds.color =  AppUtils.getColorCompat(R.color.primary, fragment);
            }
        }
    }

}

/** The screen's view model and sign-in flag, under the names the links read them by. */
private val OauthSignInFragment._viewModel get() = viewModel
/**
 * Setting this writes the fragment's isSignIn directly.
 */
private var OauthSignInFragment._isSignIn: Boolean
    get() = isSignIn
    set(value) { isSignIn = value }

/** The terms and privacy pages, as the links open them. */
private fun OauthSignInViewModel.openTerms() = openTermsOfUse()
private fun OauthSignInViewModel.openPrivacy() = openPrivacyPolicy()
