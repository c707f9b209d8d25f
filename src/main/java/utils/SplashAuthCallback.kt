package utils

import android.widget.ImageView
import androidx.biometric.BiometricPrompt
import app.media.AppUtils
import com.drarano.unify.ui.login.main.LoginViewModel

/**
 * The fingerprint prompt at start: the splash covers the app until the user is recognised, and
 * the login screen hears whether that happened.
 */
class SplashAuthCallback(val splash: ImageView, val loginModel: LoginViewModel) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        AppUtils.hideView(splash)
        loginModel.loginEvents.value = true
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        loginModel.loginEvents.value = false
    }
}
