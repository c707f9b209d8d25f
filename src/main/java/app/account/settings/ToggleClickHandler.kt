/*
 * Handles the two switches of the account settings screen. Case 0 guards turning fingerprint login
 * on with a capability check, then starts a BiometricPrompt whose result goes to the fragment's
 * resultCallback. Case 1, and any other number, saves the notification type from switchB's checked
 * state.
 */
package app.account.settings

import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.biometric.BiometricPrompt
import app.binding.SettingsBinding2
import app.media.AppUtils
import com.drarano.uaprepository.NotificationType
import com.drarano.uaprepository.readFingerprintStatus
import java.util.concurrent.Executor

class ToggleClickHandler(
    private val owner: AccountSettingsFragment,
    private  val binding: SettingsBinding2,
    private  val caseId : Int
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (caseId) {
            0 -> {
            // switchA click
            val enabled = owner.sharedViewModel.openApi.readFingerprintStatus()

            // The check runs only when the stored status is off, so turning the switch off goes
            // straight to the prompt. A nonzero result shows the confirm dialog and unchecks the
            // switch.
            if (!enabled) {
                val ctx = owner.context!!
                val canAuth = BiometricManager.from(ctx).canAuthenticate(15)
                if (canAuth != 0) {
                    AppUtils.showConfirmDialog(owner.context!!, owner.dialogController)
                    binding.switchA.isChecked = false
                    return
                }
            }

            // Blocks repeat taps while the prompt is up; nothing in this handler makes the switch
            // clickable again.
            binding.switchA.isClickable=false

            val executor: Executor = ContextCompat.getMainExecutor(owner.context!!)
            val biometricPrompt = BiometricPrompt(
                owner, executor, owner.resultCallback
            )

            biometricPrompt.authenticate(AppUtils.buildAuthDialog())
        }

            else -> {
            // switchB
            owner.sharedViewModel.applyNotificationType(
                if (binding.switchB.isChecked)
                    NotificationType.ON
                else
                    NotificationType.OFF
            )
        }
        }
    }
}
