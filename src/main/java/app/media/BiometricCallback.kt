/*
 * Hides the given layout once a biometric prompt finishes; an error also runs the login view
 * model's forgotCallback first.
 */
package app.media

import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import com.drarano.unify.ui.login.main.LoginViewModel
import androidx.biometric.BiometricPrompt

        class BiometricCallback(val layout: ConstraintLayout?, val viewModel: LoginViewModel) : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                layout?.let { AppUtils.hideView(it) }
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                try {
                            Log.d("bioCallback","LoginViewModel onAuthenticationError")
                            // Runs before the hide, so if it throws, the layout stays visible and
                            // the exception is only printed.
                            viewModel.forgotCallback.invoke()
                            layout?.let { AppUtils.hideView(it) }
                        }
                catch (t: Exception) {
                            println(t)
                }
            }
        }
