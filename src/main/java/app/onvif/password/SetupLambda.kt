/*
 * Serves as a single callback object for OnvifPasswordFragment, where the constructor index picks
 * which handler runs and what type p1 must have. Indexes 1–3 react to the confirm, new and old
 * password fields by toggling their icons and the confirm button. Indexes 7 and 8 copy the user
 * and password into the view model, and 0 copies in the device. Any other index starts a
 * connection check. A probe Success then reads the last state over BLE, a setup Success writes the
 * new credentials over BLE, and a step Success ends in a success dialog. The private extensions at
 * the bottom give the setup view model's and the BLE classes' members the names used here.
 */
package app.onvif.password

import android.view.View

import androidx.lifecycle.MutableLiveData

import app.automation2.PositiveButton as AlertButtonAction
import app.automation2.DialogCondition
import app.ble.BleDevice
import app.ble.DeviceCommand
import app.binding.EditFormBinding
import app.media.AppUtils.validateAlphanumeric
import app.media.AppUtils.hideView as hide
import app.media.AppUtils.showView as show
import app.setup3.BindDeviceCallbacks as LastStateCallback
import app.setup3.ProbeResult
import app.setup3.SetupResult
import app.ble.BleManager
import com.drarano.unify.ui.setup.SharedSetupViewModel
import app.liveview2.DeviceSetupController
import app.setup3.StepResult

import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

/**
 * Each instance handles one index. Passing a p1 of the wrong type for that index fails at its
 * cast.
 */
class SetupLambda(fragment: OnvifPasswordFragment, index: Int) : Function1<Any?, Unit> {
    private val instance = fragment
    private val index = index

    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                // This cast statement smart-casts p1 for the next line. The UiDevice type argument
                // is erased and is not checked at runtime.
                p1 as MutableLiveData<UiDevice>
                instance.onvifViewModel.deviceListLiveData.value = p1.value
            }

            1 -> {

                val passwordConfirm = p1 as String?

                val editBinding = instance.viewBinding as EditFormBinding
                // A null confirm value is not equal to "", so null shows the icon. Only the empty
                // string hides it.
                if (passwordConfirm == "") {
                    editBinding.thirdIcon.visibility = View.GONE
                } else {
                    editBinding.thirdIcon.visibility = View.VISIBLE
                }

                instance.updateConfirmButtonState()

            }

            2 -> {

                // Unlike index 1, this cast takes no null, so a null p1 throws here.
                val newPassword = p1 as String

                val editBinding = instance.viewBinding as EditFormBinding
                // Update the confirm button state
                instance.updateConfirmButtonState()

                validateAlphanumeric(newPassword) { _, _ -> }

                // The icon shows for any non-empty text, for example "a" shows it and "" hides it.
                if (newPassword == "") {
                    editBinding.secondIcon.visibility = View.GONE
                } else {
                    editBinding.secondIcon.visibility = View.VISIBLE
                }

            }

            3 -> {

                val oldPassword = p1 as String

                val editBinding = instance.viewBinding as EditFormBinding
                // Update the confirm button state
                instance.updateConfirmButtonState()

                validateAlphanumeric(oldPassword) { _, _ -> }

                if (oldPassword == "") {
                    editBinding.firstIcon.visibility = View.GONE
                } else {
                    editBinding.firstIcon.visibility = View.VISIBLE
                }

            }

            4 -> {

                val setupResult = p1 as SetupResult?
                when (setupResult) {
                    SetupResult.Success -> {
                        val setupViewModel = instance.sharedSetupViewModel
                        // String templates turn a null LiveData value into the text "null", so
                        // these strings are never null.
                        val address = "${instance.onvifViewModel.addressLiveData.value}"
                        val password = "${instance.onvifViewModel.passwordLiveData.value}"
                        // The probe state is reset to None before the write starts.
                        setupViewModel.probeState.value = ProbeResult.None
                        val manager = setupViewModel.bleSetupManager
                        // The callback is installed before any write, so a reply can find it.
                        manager.onPasswordResult = OnvifPasswordCallback(setupViewModel)
                        val client = manager.client
                        val device = client.device
                        // With no device, nothing is written and pendingPassword is not set.
                        if (device != null) {
                            // Write the new credentials to the device over BLE
                            try {
                                // A disconnected device gets no write, but pendingPassword below
                                // is still set.
                                if (device.isConnected) {
                                    val characteristic = device.findCharacteristic("A201")
                                    // Without the A201 characteristic, nothing is written. The
                                    // command is still marked and status 6 is reported through
                                    // reportFailure.
                                    if (characteristic == null) {
                                        device.currentCommand = DeviceCommand.SetDevicePassword
                                        device.reportStatus(6)
                                    } else {
                                        // The payload takes the form P=<encoded
                                        // address>;N=<encoded password>, with each value passed
                                        // through urlEncode before joining.
                                        val payload = "P=" + BleDevice.encode(address) + ";N=" + BleDevice.encode(password)
                                        device.currentCommand = DeviceCommand.SetDevicePassword
                                        // A device that is not unlocked and has A400 gets the
                                        // encrypted command write. Every other device gets a plain
                                        // write to A201.
                                        if (!device.isLegacy && device.findCharacteristic("A400") != null) {
                                            device.writeCommand(41473, payload)
                                        } else {
                                            device.writeCharacteristic("A201", payload)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // Any exception from the checks or writes is printed and dropped,
                                // and execution continues to store the password.
                                e.printStackTrace()
                            }
                            // The password is stored whenever a device exists, even if the write
                            // was skipped or threw.
                            client.pendingPassword = password
                        }
                    }
                    SetupResult.Failed -> {
                        // A failed setup ends the progress and shows a retry dialog whose button
                        // action is empty.
                        instance.progressController.hide()
                        (instance.dialogController as MainActivity).showDialog(
                            DialogCondition(
                                instance.getString(R.string.title_network_error),
                                instance.getString(R.string.setup_dialog_off),
                                AlertButtonAction(2, {}, instance.getString(R.string.pop_btn_retry))
                            )
                        )
                    }
                    else -> {}
                }

            }

            5 -> {

                val probeResult = p1 as ProbeResult?
                when (probeResult) {
                    ProbeResult.Success -> {
                        val setupViewModel = instance.sharedSetupViewModel
                        val connectedDevice = setupViewModel.connectedDevice
                        // The step state is reset to None before the last-state read is started.
                        setupViewModel.stepState.value = StepResult.None
                        // Only a BleDevice selection leads to the read. Any other kind of device
                        // does nothing in this branch.
                        if (connectedDevice is BleDevice) {
                            val manager = setupViewModel.bleSetupManager
                            // The last-state callback is set before the read, so the result has a
                            // handler when it returns.
                            manager.onLastState = LastStateCallback(setupViewModel)
                            val bleDevice = manager.client.device
                            if (bleDevice != null) {
                                try {
                                    bleDevice.currentCommand = DeviceCommand.GetLastState
                                    // A null gatt throws at !!, and the catch below prints and
                                    // drops that exception.
                                    bleDevice.gatt!!.readCharacteristic(bleDevice.findCharacteristic("A000"))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    // A timeout and a failure both hide the progress but show different dialogs. A
                    // timeout uses title_fail with text_feature_fail and an OK button; a failure
                    // uses title_probe_fail with device_not_found and a close button.
                    ProbeResult.Timeout -> {
                        instance.progressController.hide()
                        val dialogController = instance.dialogController as MainActivity
                        val title = instance.getString(R.string.title_fail)
                        val message = instance.getString(R.string.text_feature_fail)
                        val buttonText = instance.getString(R.string.pop_btn_ok)
                        dialogController.showDialog(
                            DialogCondition(title, message, AlertButtonAction(2, {}, buttonText))
                        )
                    }

                    ProbeResult.Failed -> {
                        instance.progressController.hide()
                        val dialogController = instance.dialogController as MainActivity
                        val title = instance.getString(R.string.title_probe_fail)
                        val message = instance.getString(R.string.device_not_found)
                        val buttonText = instance.getString(R.string.cnvr_close)
                        dialogController.showDialog(
                            DialogCondition(title, message, AlertButtonAction(2, {}, buttonText))
                        )
                    }
                    else -> {}
                }

            }

            6 -> {

                val stepResult = p1 as StepResult?
                // refresh device status
                when (stepResult) {
                    // Success hides the progress right away, but the setting update and reload
                    // only happen when OK is pressed in the dialog.
                    StepResult.Success -> {
                        instance.progressController.hide()
                        val dialogController = instance.dialogController as MainActivity
                        val title = instance.getString(R.string.title_success)
                        val message = instance.getString(R.string.device_refresh)
                        val buttonText = instance.getString(R.string.pop_btn_ok)

                        dialogController.showDialog(
                            DialogCondition(title, message, AlertButtonAction(2, {
                                // settingUpdated is set to true before reload runs.
                                instance.sharedDeviceViewModel.settingUpdated.value = true
                                instance.reload()
                            }, buttonText))
                        )
                    }

                    StepResult.Failed -> {
                        instance.progressController.hide()
                        val dialogController = instance.dialogController as MainActivity
                        val title = instance.getString(R.string.title_fail)
                        val message = instance.getString(R.string.text_feature_fail)
                        val buttonText = instance.getString(R.string.pop_btn_ok)
                        dialogController.showDialog(
                            DialogCondition(title, message, AlertButtonAction(2, {}, buttonText))
                        )
                    }
                    else -> {}
                }

            }

            7 -> {

                val userValue = p1 as String
                // The user and password kept here feed the view model. Index 4 reads
                // passwordLiveData from it when building the payload.
                instance.onvifViewModel.userLiveData.value = userValue

            }

            8 -> {

                val passwordValue = p1 as String
                instance.onvifViewModel.passwordLiveData.value = passwordValue

            }

            else -> {

                // This is the same start as the settings switch: it shows progress, then checks
                // the connection, and the probe result comes back through index 5.
                p1 as View
                instance.progressController.show()
                instance.sharedSetupViewModel.checkDeviceConnection()

            }
        }
    }
}

// The ONVIF password flow under the names this callback uses for the setup view model's BLE
// parts: the password write's outcome is probeResult, the last-state read's is lastStateResult.
private val SharedSetupViewModel.probeState get() = probeResult
private val SharedSetupViewModel.stepState get() = lastStateResult
private val SharedSetupViewModel.connectedDevice get() = selectedDevice
private val SharedSetupViewModel.bleSetupManager get() = wifiSetupManager
/**
 * Assigning onPasswordResult replaces the controller's passwordCallback, so only the last callback
 * set is kept.
 */
private var DeviceSetupController.onPasswordResult
    get() = passwordCallback
    set(value) { passwordCallback = value }
private var DeviceSetupController.onLastState
    get() = lastStateFragment
    set(value) { lastStateFragment = value }
/**
 * The BLE manager here is the controller's bleController, whose device may be null.
 */
private val DeviceSetupController.client: BleManager get() = bleController
/** The new password, kept as the one the next change starts from. */
private var BleManager.pendingPassword: String?
    get() = pendingCommand
    set(value) { pendingCommand = value }
private val BleDevice.isConnected get() = connected
/** A device that has been unlocked takes plain characteristic writes. */
private val BleDevice.isLegacy get() = unlocked
/**
 * Index 4 sets the command before writing and index 5 before reading, so the current command
 * always describes the operation in flight.
 */
private var BleDevice.currentCommand: DeviceCommand?
    get() = state
    set(value) { state = value }
/**
 * Passes the status code straight to reportFailure.
 */
private fun BleDevice.reportStatus(code: Int) = reportFailure(code)
/** The encrypted command write, as the Wi-Fi setup sends it. */
private fun BleDevice.writeCommand(code: Int, payload: String) = sendEncrypted(code, payload)
/**
 * This string-UUID overload is the plain write. The Int-code overload above is the encrypted one.
 */
private fun BleDevice.writeCharacteristic(uuid: String, payload: String) = writeCommand(uuid, payload)
/**
 * encode delegates to the companion's urlEncode.
 */
private fun BleDevice.Companion.encode(text: String) = urlEncode(text)
