/*
 * Routes the result of a biometric prompt to one of three screens, chosen by kind. On success, the
 * callback signs in through the sign-in view model, saves the account-settings switch state, or
 * starts sign-in in the main activity. On error, both fragment kinds toast cancel and lockout
 * errors and open the device credential screen when the keyguard is secure. Account settings also
 * reverts a switch toggle that was still waiting on the prompt, and the main activity reports the
 * failure and hides its splash. An exception thrown inside any try block is printed and swallowed.
 */
package app.login

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.biometric.BiometricPrompt
import app.account.settings.AccountSettingsFragment
import app.media.AppUtils
import app.media.AppUtils.hideView
import com.drarano.uaprepository.saveFingerprintState
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

/**
 * kind chooses the target type: 0 is SignInFragment, 1 is AccountSettingsFragment, and anything
 * else is MainActivity. A mismatched target fails its cast. Only the kind 0 and other-kind casts
 * in onAuthenticationSucceeded sit inside a try.
 */
class BiometricAuthCallback(
    private val target: Any,
    private val kind: Int,
) : BiometricPrompt.AuthenticationCallback() {
    /**
     * BiometricPrompt calls this once a biometric is accepted. The result object is never read,
     * and only kind decides what happens.
     */
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        when (kind) {
            0 -> {
                // If the cast or signInWithBiometric throws, the exception is printed and the
                // prompt simply ends with no sign-in.
                try {
                    (target as SignInFragment).signInViewModel.signInWithBiometric()
                } catch (e: Exception) {
                    println(e)
                }
            }
            1 -> {
                val fragment = target as AccountSettingsFragment
                try {
                    // The switch is re-enabled first. In onAuthenticationError, an unclickable switch means the prompt
                    // was still pending, and its toggle is then undone.
                    fragment.viewBinding.switchA.isClickable = true
                    // The switch's current isChecked value is saved as the fingerprint setting.
                    // The toggle the user made before the prompt opened is therefore what gets
                    // stored.
                    val model = fragment.sharedViewModel
                    val checked = fragment.viewBinding.switchA.isChecked
                    model.openApi.saveFingerprintState(checked)
                } catch (e: Exception) {
                    println(e)
                }
            }
            else -> {
                // Any kind other than 0 and 1, for example 5, reaches this branch and treats
                // target as MainActivity.
                try {
                    (target as MainActivity).startSignIn()
                } catch (e: Exception) {
                    println(e)
                }
            }
        }
    }

    /**
     * BiometricPrompt calls this for errors that end the prompt. Each branch logs the code and
     * message before acting on it.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        when (kind) {
            0 -> {
                val fragment = target as SignInFragment
                try {
                    Log.d("bioCallback", "errorCode=$errorCode errString=$errString")
                    // Only ERROR_CANCELED, ERROR_LOCKOUT and ERROR_LOCKOUT_PERMANENT get the toast
                    // and the credential fallback. Any other code, such as ERROR_NEGATIVE_BUTTON,
                    // is only logged in this branch.
                    when (errorCode) {
                        BiometricPrompt.ERROR_CANCELED,
                        BiometricPrompt.ERROR_LOCKOUT,
                        BiometricPrompt.ERROR_LOCKOUT_PERMANENT,
                        -> {
                            Toast.makeText(fragment.requireActivity(), errString.toString(), Toast.LENGTH_SHORT).show()

                            // Fall back to the device lock screen credential
                            val context = fragment.context
                            // When fragment.context is null, the safe call yields null and the
                            // cast to KeyguardManager throws. The catch prints it, so no
                            // credential screen opens after the toast.
                            val keyguardManager =
                                context?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                            // Without a secure keyguard there is no device credential to confirm,
                            // so only the toast is shown.
                            if (keyguardManager.isKeyguardSecure) {
                                val intent = keyguardManager.createConfirmDeviceCredentialIntent(
                                    AppUtils.getStringRes(R.string.biometric_title),
                                    AppUtils.getStringRes(R.string.biometric_subtitle)
                                ).apply {
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity be called from any
                                    // Context, not only from an Activity.
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                                // This is a plain startActivity, so the outcome of the credential
                                // check never comes back to this callback.
                                context?.startActivity(intent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    println(e)
                }
            }
            1 -> {
                val fragment = target as AccountSettingsFragment
                try {
                    Log.d("bioCallback", "errorCode=$errorCode errString=$errString")
                    // This is the same fallback as kind 0, for the same three error codes.
                    when (errorCode) {
                        BiometricPrompt.ERROR_CANCELED,
                        BiometricPrompt.ERROR_LOCKOUT,
                        BiometricPrompt.ERROR_LOCKOUT_PERMANENT,
                        -> {
                            Toast.makeText(fragment.requireActivity(), errString.toString(), Toast.LENGTH_SHORT).show()

                            // Fall back to the device lock screen credential
                            val context = fragment.context
                            val keyguardManager =
                                context?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                            if (keyguardManager.isKeyguardSecure) {
                                val intent = keyguardManager.createConfirmDeviceCredentialIntent(
                                    AppUtils.getStringRes(R.string.biometric_title),
                                    AppUtils.getStringRes(R.string.biometric_subtitle)
                                ).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                                context?.startActivity(intent)
                            }
                        }
                    }

                    // Undo the switch change that started the prompt
                    if (!fragment.viewBinding.switchA.isClickable) {
                        fragment.viewBinding.switchA.isChecked = !fragment.viewBinding.switchA.isChecked
                        fragment.viewBinding.switchA.isClickable = true
                    }
                } catch (e: Exception) {
                    println(e)
                }
            }
            else -> {
                val activity = target as MainActivity
                try {
                    Log.d("bioCallback", "errorCode=$errorCode errString=$errString")

                    // Only a temporary lockout shows a toast here. Every error in this branch
                    // calls onBiometricFailed and hides the splash.
                    if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
                        Toast.makeText(activity, errString.toString(), Toast.LENGTH_SHORT).show()
                    }

                    activity.loginViewModel.onBiometricFailed.invoke()
                    activity.viewBinding.imgSplash.hideView()
                } catch (e: Exception) {
                    println(e)
                }
            }
        }

    }
}
