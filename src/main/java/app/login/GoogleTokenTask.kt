package app.login

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import app.media.GoogleLoginUtils
import app.scene2.SceneAdapter
import com.drarano.uaprepository.OauthService
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.Scopes
import java.io.IOException

/**
 * The Google sign-in's background step (kind 1 of the sign-in's background work): the picked
 * account's access token for the email scope the sign-in options ask for, then the cloud sign-in
 * with it on the main thread. A failed fetch logs "connect fail", as a failed sign-in does.
 */
class GoogleTokenTask(private val utils: GoogleLoginUtils, private val kind: Int) :
    AsyncTask<GoogleSignInAccount, Unit, String?>() {

    override fun doInBackground(vararg params: GoogleSignInAccount): String? {
        val account = params.firstOrNull()?.account ?: return null
        return try {
            GoogleAuthUtil.getToken(utils.hostActivity as Context, account, "oauth2:" + Scopes.EMAIL)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: GoogleAuthException) {
            e.printStackTrace()
            null
        }
    }

    override fun onPostExecute(token: String?) {
        val fragment = (utils.signInListener as SceneAdapter?)?.target as OauthSignInFragment? ?: return
        if (token == null) {
            Log.d(fragment.logTag(), "connect fail")
        } else {
            fragment.viewModel.signInWithOauth(OauthService.GOOGLE, token, null)
        }
    }
}
