/*
 * Reacts to the two-factor switch on the settings screen. When the device limit is reached and the
 * view model doesn't skip that check, it shows a queued warning whose top button runs
 * TwoFactorResetAction. Otherwise it hands the change to ensureNotificationsEnabled together with
 * a follow-up action. Type 0 forwards the Boolean it receives, and any other type ignores its
 * value and always asks for true.
 */
package app.clientlist

import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.TwoFactorDeviceLimit
import app.binding.ListSettingsBinding
import app.callbacks.ActionEntry
import app.devicemanage.DispatchingLambda
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

class TwoFactorToggleHandler(
    private val fragment: TwoFactorSettingsFragment,
    private val binding: ListSettingsBinding,
    private val type: Int
) : Function1<Any, Unit> {

    override fun invoke(value: Any): Unit {
        when (type) {
            0 -> {
                val enable = value as Boolean
                // A null limit skips the warning and goes straight to the notification step.
                val limit = fragment.twoFactorViewModel.deviceLimit.value as TwoFactorDeviceLimit?

                // Warn before changing the setting when the last allowed device is in use
                if (limit != null && (limit.approved / limit.limit == 1) && !fragment.twoFactorViewModel.skipLastDeviceCheck) {
                    val dialogController = fragment.dialogHost
                    val titleRes = fragment.getString(R.string.two_factor_login_safe_last_protect_title)
                    val msgRes = fragment.getString(R.string.two_factor_login_safe_last_protect_description)
                    val posBtnTextRes = fragment.getString(R.string.title_reset_password)
                    
                    val posBtnAction = TwoFactorResetAction(fragment, 0)
                    val posBtn = Button2(posBtnAction, posBtnTextRes)
                    
                    val negBtnTextRes = fragment.getString(R.string.alert_button_ok)
                    val negBtn = NeutralButton(negBtnTextRes, false)

                    // The dialog is queued. In this branch the requested switch value is not
                    // passed anywhere, so only the reset and OK buttons follow.
                    val dialogCondition = DialogCondition(title = titleRes, message = msgRes, top = posBtn, down = negBtn, addToQueue = true)
                    (dialogController as MainActivity).showDialog(dialogCondition)
                } else {
                    fragment.ensureNotificationsEnabled(
                        enable,
                        ActionEntry(1, fragment, binding, enable)
                    )
                }
            }
            else -> {
                // Same limit test as in the type 0 branch; the incoming value is never read here.
                val limit = fragment.twoFactorViewModel.deviceLimit.value as TwoFactorDeviceLimit?

                if (limit != null && (limit.approved / limit.limit == 1) && !fragment.twoFactorViewModel.skipLastDeviceCheck) {
                    val dialogController = fragment.dialogHost
                    val titleRes = fragment.getString(R.string.two_factor_login_safe_last_protect_title)
                    val msgRes = fragment.getString(R.string.two_factor_login_safe_last_protect_description)
                    val posBtnTextRes = fragment.getString(R.string.title_reset_password)
                    
                    // Type 1 here, but the reset action's two types make the same call.
                    val posBtnAction = TwoFactorResetAction(fragment, 1)
                    val posBtn = Button2(posBtnAction, posBtnTextRes)
                    
                    val negBtnTextRes = fragment.getString(R.string.alert_button_ok)
                    val negBtn = NeutralButton(negBtnTextRes, false)

                    val dialogCondition = DialogCondition(title = titleRes, message = msgRes, top = posBtn, down = negBtn, addToQueue = true)
                    (dialogController as MainActivity).showDialog(dialogCondition)
                } else {
                    fragment.ensureNotificationsEnabled(
                        true, 
                        DispatchingLambda(fragment, 18, binding)
                    )
                }
            }
        }
    }
}
