package app.parcel

import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.login.OauthSignInFragment
import com.facebook.AccessToken as Callback2Token
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.drarano.uaprepository.OauthService
import com.drarano.unify.ui.activity.MainActivity
import android.util.Log
import android.view.ContentInfo

/** Shared callback object; [kind] selects which behaviour applies to [value]. */
class Callback2 private constructor(@JvmField val kind: Int, @JvmField var value: Any?) : FacebookCallback<LoginResult>
{
    // The flag is ignored; this form always starts with a null value.
    constructor(kind: Int, flag: Boolean) : this(kind, null)
    constructor(value: Any?, kind: Int) : this(kind, value)


    fun showLoginError(theException: String) {
        val fragment = value as OauthSignInFragment
        Log.e(fragment.logTag(), "Login failed: $theException")
        (fragment.dialogHost() as MainActivity).showDialog(DialogCondition(
                fragment.getString(com.drarano.unify.R.string.home_title),
                fragment.getString(com.drarano.unify.R.string.something_wrong_please_relogin),
                PositiveButton(
                        6, null, fragment.getString(com.drarano.unify.R.string.pop_btn_ok))))
    }

    fun signInWithFacebook(accessToken: Callback2Token) {
        val vm = (value as OauthSignInFragment).oauthSignInViewModel
        vm.signInWithOauth(OauthService.FACEBOOK, accessToken.token, null)
    }

    // The sign-in fragment hands this object to the Facebook login as its callback (kind 19): a
    // result signs in with its access token, an error shows the relogin dialog, and a cancelled
    // login leaves the screen as it is.
    override fun onSuccess(result: LoginResult) = signInWithFacebook(result.accessToken)

    override fun onCancel() {}

    override fun onError(error: FacebookException) = showLoginError(error.toString())

    override fun toString(): String {
        return when(kind) {
            // Only kind 13 holds a ContentInfo, so only it gets the ContentInfoCompat form.
            13 -> "ContentInfoCompat{"+value as ContentInfo +"}"
            else -> super.toString()
        }
    }
}

private val OauthSignInFragment.oauthSignInViewModel get() = viewModel
