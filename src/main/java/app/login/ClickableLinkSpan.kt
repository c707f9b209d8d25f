package app.login

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.media.AppUtils
import com.drarano.unify.R

/**
 * Kinds 0 and 1 open the terms and privacy pages. Kind 2 switches to sign-up and any other kind to
 * sign-in, each then refreshing with updateForProvider("").
 */
class ClickableLinkSpan(val fragment: OauthSignInFragment, val kind: Int) :
    ClickableSpan() {

    override fun onClick(widget: View) {
        when (kind) {
            0 -> fragment._viewModel.openTerms()
            1 -> fragment._viewModel.openPrivacy()
            2 -> {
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
     * Every kind draws the same way, with no underline and the primary color, so links show as
     * colored text.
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
