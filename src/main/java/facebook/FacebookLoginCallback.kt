package facebook

import android.util.Log
import app.media.FacebookLoginUtils
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

/** LoginManager's callback: hands each Facebook login result on to the callback that the sign-in fragment put in [utils]. */
class FacebookLoginCallback(private val utils: FacebookLoginUtils) : FacebookCallback<LoginResult> {

    @Suppress("UNCHECKED_CAST")
    private val listener: FacebookCallback<LoginResult>?
        get() = utils.resultCallback as? FacebookCallback<LoginResult>

    override fun onSuccess(result: LoginResult) {
        listener?.onSuccess(result)
    }

    override fun onCancel() {
        Log.d("FacebookLoginUtils", "login cancelled")
        listener?.onCancel()
    }

    override fun onError(error: FacebookException) {
        Log.e("FacebookLoginUtils", "login failed", error)
        listener?.onError(error)
    }
}
