/*
 * Runs one of several small callbacks behind a single one-argument function object, chosen by the
 * kind code given at construction, with target as the captured receiver and arg as the call
 * argument. Kinds 6, 8, 11, 15 and 16 return a Boolean match result. The other listed kinds act on
 * a fragment, dialog, view holder or view model and return Unit. A kind with no branch does
 * nothing and returns Unit.
 */
package prironia

import androidx.lifecycle.MutableLiveData
import automationaction.ActionDeviceKey
import com.drarano.uaprepository.LiteCfg
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.account.voiceAssistPin.VoiceAssistUnlinkViewModel
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.schedule.calendar.ScheduleCalendarViewModel
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.device2.SettingType
import app.automation.addevent.DecibelPickerFragment
import app.firmware.upgrade.FirmwareUpgradeDialog
import app.binding.StatusIconBinding
import app.binding.StatusIconBinding2
import kotlin.jvm.internal.Lambda
import app.setup3.DeviceSetupFragment
import app.setup3.DeviceSetupFragment2
import app.setup3.GenericResult
import app.setup3.ConnectWifiAction
import app.setup3.SetupLoadingFragment3
import app.devicelist.ItemViewHolder
import voiceassist.PinInfoFragment

/**
 * Each branch casts target to its own type, so a target of another type throws ClassCastException
 * only when the function is invoked, not when it is built.
 */
class DispatchLambda(val target: Any?, val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Predicate branches return straight from inside the when; every other branch falls
        // through to the Unit return at the end.
        when (kind) {
            // Reading the lazy value creates the view model on first use before the unlink use
            // case runs; arg is ignored.
            2 -> {
                ((target as PinInfoFragment).viewModelLazy.value as VoiceAssistUnlinkViewModel).unlinkUseCase.invoke()
            }
            3 -> {
                (target as FirmwareUpgradeDialog).dismiss()
            }
            6 -> {
                // True only when the parameter's model equals the unit's model.
                val parameter = arg as LiteCfg.DeviceParameter
                return (target as DeviceInfo.Unit).model == parameter.model
            }
            8 -> {
                val schedule = arg as UiSchedule
                val idx = schedule.idx
                // With no selected device the right side is null, so the match holds only when the
                // schedule's idx is also null.
                val device = (target as ScheduleCalendarViewModel).selectedDevice
                return idx == device?.idx
            }
            9 -> {
                (target as DecibelPickerFragment).dismiss()
            }
            11 -> {
                val device = arg as UiDevice
                val solsaLixNo = device.solsaLixNo
                val other = target as UiAutomation.Action
                // All three keys must be equal, checked left to right with short-circuiting.
                return solsaLixNo == other.solsaLixNo && device.uid == other.deviceUid && device.idx == other.deviceIdx
            }
            12 -> {
                val text = arg as String?
                (target as ItemViewHolder).voiceAssistItemLabel?.text = text
            }
            15 -> {
                val action = arg as UiAutomation.Action
                val solsaLixId = action.solsaLixId
                val other = target as ActionDeviceKey
                // The key match is the same as in kind 11, but actions of the push-notification
                // setting type never match.
                return solsaLixId == other.solsaLixNo && action.uid == other.deviceUid && action.idx == other.deviceIdx &&
                    action.type != SettingType.setting_push_notification.code
            }
            16 -> {
                val event = arg as UiAutomation.Event
                val type = event.type
                val rule = target as AutomationEventRule
                // An editable rule accepts any value for a matching status; a non-editable one
                // also needs equal values, so status match with differing values gives false.
                return type == rule.status && (rule.editable || event.value == rule.value)
            }
            18 -> {
                val holder = target as StatusIconBinding2
                val enabled = holder.etName.isEnabled
                val etName = holder.etName
                // The first call enables the field and swaps the icon; later calls while enabled
                // clear the field, and only if it holds text.
                if (!enabled) {
                    etName.isEnabled = true
                    holder.editIcon.setImageResource(2131231100)
                } else {
                    val text = etName.text
                    if (text.length > 0) {
                        etName.setText(null)
                    }
                }
            }
            23 -> {
                // The safe cast lets null reach the when, where it falls to the empty else.
                val result = arg as GenericResult?
                val fragment = target as SetupLoadingFragment3
                // The outcome of joining the setup code's Wi-Fi network. A null result and None are
                // ignored; a failure names the network, and its OK restarts setup (ConnectWifiAction
                // type 0).
                when (result) {
                    GenericResult.Success -> {
                        fragment.setupViewModel.continueSetup()
                    }
                    GenericResult.Failed -> {
                        val host = fragment.dialogController
                        val title = fragment.getString(2131758317)
                        val message = fragment.getString(2131757204, fragment.setupViewModel.getSetupCodeInfoOrCreate().ssid)
                        val ok = fragment.getString(2131757169)
                        val action = ConnectWifiAction(fragment, 0)
                        val button = PositiveButton(2, action, ok)
                        val config = DialogCondition(title, message, button)
                        (host as MainActivity).showDialog(config)
                    }
                    else -> {}
                }
            }
            // Blanks the card's text on every call.
            26 -> {
                (target as StatusIconBinding).analyticsCard.setText("")
            }
            27 -> {
                // arg must be a MutableLiveData holding a UiDevice or null; a null value leaves
                // any earlier setupDeviceInfo unchanged.
                val data = arg as MutableLiveData<*>
                val value = data.value as UiDevice?
                if (value != null) {
                    (target as DeviceSetupFragment).setupDeviceInfo = value
                }
            }
            28 -> {
                // Same steps as kind 27, applied to DeviceSetupFragment2.
                val data = arg as MutableLiveData<*>
                val value = data.value as UiDevice?
                if (value != null) {
                    (target as DeviceSetupFragment2).setupDeviceInfo = value
                }
            }
        }
        // Unit is the result for every side-effect kind and every kind without a branch.
        return Unit
    }
}
