/*
 * Runs one step of the remove-device and firmware flows for a given device on
 * DeviceSettingFragment, chosen by kind. Kind 6 looks at the loaded device's lower-cased model.
 * For six listed models it shows a confirmation dialog whose center button re-enters this class
 * with kinds 0 to 5; for any other model it unbinds at once. Kinds 0 to 5 show progress and unbind
 * the device, each with its own SettingsActionHandler kind, 23 to 28, as the result handler. Every
 * other kind requests a manual firmware update.
 */
package app.device.ui

import app.automation2.Button2
import app.automation2.DialogCondition
import app.util.DeviceCommands
import app.progress.showProgress
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import java.util.Locale
import kotlin.jvm.internal.Lambda

/**
 * device is the one captured when the dialog was built. The kind 6 branch reads the model and
 * flags from the view model's current device, but every unbind acts on the captured device.
 */
class DeviceDialogLambda(private val fragment: DeviceSettingFragment, private val device: UiDevice, private val kind: Int) : Function0<Unit>, Lambda<Unit>(0) {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Kinds 0 to 5 differ only in the handler kind passed to unbindDevice.
                showProgress(fragment.progressController)
                DeviceCommands.unbindDevice(SettingsActionHandler(fragment, 23), fragment.sharedDeviceViewModel, device)
            }
            1 -> {
                showProgress(fragment.progressController)
                DeviceCommands.unbindDevice(SettingsActionHandler(fragment, 24), fragment.sharedDeviceViewModel, device)
            }
            2 -> {
                showProgress(fragment.progressController)
                DeviceCommands.unbindDevice(SettingsActionHandler(fragment, 25), fragment.sharedDeviceViewModel, device)
            }
            3 -> {
                showProgress(fragment.progressController)
                DeviceCommands.unbindDevice(SettingsActionHandler(fragment, 26), fragment.sharedDeviceViewModel, device)
            }
            4 -> {
                showProgress(fragment.progressController)
                DeviceCommands.unbindDevice(SettingsActionHandler(fragment, 27), fragment.sharedDeviceViewModel, device)
            }
            5 -> {
                showProgress(fragment.progressController)
                DeviceCommands.unbindDevice(SettingsActionHandler(fragment, 28), fragment.sharedDeviceViewModel, device)
            }
            6 -> {
                // lowercase makes the model match case-insensitive. A missing device or model
                // gives null, which matches none of the listed models, so it takes the else branch
                // and the device is unbound without a dialog.
                fragment.deviceSettingViewModel.device.value?.model?.lowercase(Locale.getDefault()).let {
                    when (it) {
                        "dch-b112" -> {
                            (fragment.dialogController as MainActivity).showDialog(DialogCondition(title = fragment.getString(2131757411), message = fragment.getString(2131757291), center = Button2(2,
                                    DeviceDialogLambda(fragment, device, 0), fragment.getString(2131757169)), centerImageResId = 2131232056))
                        }
                        "dch-b122" -> {
                            (fragment.dialogController as MainActivity).showDialog(DialogCondition(title = fragment.getString(2131757411), message = fragment.getString(2131757290), center = Button2(2,
                                    DeviceDialogLambda(fragment, device, 1), fragment.getString(2131757169)), centerImageResId = 2131232057))
                        }
                        "dch-s163" -> {
                            (fragment.dialogController as MainActivity).showDialog(DialogCondition(title = fragment.getString(2131757411), message = fragment.getString(2131757289), center = Button2(2,
                                    DeviceDialogLambda(fragment, device, 2), fragment.getString(2131757169)), centerImageResId = 2131231869))
                        }
                        "dch-z112" -> {
                            (fragment.dialogController as MainActivity).showDialog(DialogCondition(title = fragment.getString(2131757411), message = fragment.getString(2131756731), center = Button2(2,
                                    DeviceDialogLambda(fragment, device, 3), fragment.getString(2131757169)), centerImageResId = 2131232058))
                        }
                        "dch-z122" -> {
                            (fragment.dialogController as MainActivity).showDialog(DialogCondition(title = fragment.getString(2131757411), message = fragment.getString(2131756731), center = Button2(2,
                                    DeviceDialogLambda(fragment, device, 4), fragment.getString(2131757169)), centerImageResId = 2131232059))
                        }
                        "dch-z510" -> {
                            (fragment.dialogController as MainActivity).showDialog(DialogCondition(title = fragment.getString(2131757411), message = fragment.getString(2131756732), center = Button2(2,
                                    DeviceDialogLambda(fragment, device, 5), fragment.getString(2131757169)), centerImageResId = 2131231870))
                        }
                        else -> {
                            showProgress(fragment.progressController)
                            // Sub-items and devices with gen 1 get SettingsActionHandler kind 29
                            // as the result handler; all others get DeviceSettingLambda kind 0.
                            if (fragment.deviceSettingViewModel.device.value?.isSubItem == true || fragment.deviceSettingViewModel.device.value?.gen == 1) {
                                DeviceCommands.unbindDevice(SettingsActionHandler(fragment, 29), fragment.sharedDeviceViewModel, device)
                            } else {
                                DeviceCommands.unbindDevice(DeviceSettingLambda(fragment, 0), fragment.sharedDeviceViewModel, device)
                            }
                        }
                    }
                }
            }
            else -> {
                // Unlike the unbind branches, this one shows no progress first.
                DeviceCommands.manualFirmwareUpdate(fragment.sharedDeviceViewModel, device)
            }
        }
    }
}

/** The device dialog actions under the name the settings screen's remove-device dialog builds them by (kind 6: remove). */
typealias AnimationCallback = DeviceDialogLambda

/** The same actions under the name the settings screen's firmware check builds them by (kind 7: manual firmware update). */
typealias DeviceReloadCallback = DeviceDialogLambda
