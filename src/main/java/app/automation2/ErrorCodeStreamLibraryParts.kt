package app.automation2

import android.os.Handler
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.media.AppUtils

/**
 * ErrorCodeStream kinds 15 (fingerprint switch), 25 and 26 (drawer lock while config or account
 * loads) and 28 (label text), merged by R8: MainActivity hands these streams to
 * mainui.MainActivityHandler (sign-out to the login page, the setup progress overlay, the display
 * name), and they need members of another version that the tree lacks (canUseBiometric,
 * biometricCallback, showBiometricFallback, MainActivityRunnable, isLoadingConfig,
 * isLoadingAccount, drawerEnabled, labelText), so they stay out of the build.
 */
fun ErrorCodeStream.invokeLibraryParts(value: Any?) {
    when (caseId) {
      15 -> if (value as Boolean) {
        if (activity.canUseBiometric()) {
          val executor = ContextCompat.getMainExecutor(activity)
          BiometricPrompt(activity, executor, activity.biometricCallback).authenticate(AppUtils.buildAuthDialog())
        } else {
          activity.showBiometricFallback()
        }
      } else {
        // The runnable is posted 2000 ms later on the looper of the calling thread.
        Handler().postDelayed(MainActivityRunnable(activity, 0), 2000L)
      }
      // The drawer is re-enabled only when neither config nor account is loading, so each flag
      // handler checks the other flag.
      25 -> {
        activity.isLoadingConfig = value as Boolean
        if (activity.isLoadingConfig) {
          activity.viewBinding.drawerLayout.setDrawerLockMode(1)
          activity.drawerEnabled = false
        } else if (!activity.isLoadingAccount) {
          activity.drawerEnabled = true
        }
      }
      26 -> {
        activity.isLoadingAccount = value as Boolean
        if (activity.isLoadingAccount) {
          activity.drawerEnabled = false
        } else if (!activity.isLoadingConfig) {
          activity.drawerEnabled = true
        }
      }
      28 -> { activity.viewBinding.labelText.text = value as String? }
      else -> Unit
    }
}
