/*
 * Routes the device settings screen's clicks and switch toggles. Each instance holds the fragment
 * it serves and an integer kind. invoke casts its one argument to the View, Boolean or Int that
 * kind expects, then runs the matching handler. Handlers read the current device from
 * deviceSettingViewModel.device and then do one of three things: open a page through navigateTo,
 * show a DialogCondition on MainActivity, or send a command. For the LED and rotate switches, a
 * gen 1 device gets a CGI path run by a started DeviceCommandThread with a DeviceSettingsHandler
 * as updater. A gen 2 device gets SettingEntry metadata posted through
 * sharedDeviceViewModel.deviceApi, after the local setting is cleared and statusLiveData observers
 * are notified.
 */
package app.device.ui

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import android.view.View
import app.automation2.ActionButton
import app.automation2.DeviceSettingsHandler
import app.automation2.DeviceWidgetHandler
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.binding.MainBinding
import app.convert.DeviceConverter
import app.util.DeviceCommands as DeviceActions
import app.device.command.DeviceCommandThread
import app.device2.SettingEntry
import config.BaseExInfo
import app.media.AppUtils
import app.navigation.DeviceRequest
import app.util.DeviceCommands
import com.drarano.unify.model.CameraModel
import camera.PtzController
import camera.SettingsController
import com.drarano.uaprepository.resetDeviceFreeOffer
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.toBaseExInfo
import com.drarano.unify.ui.activity.MainActivity
import kotlin.jvm.internal.Lambda

// Click and toggle handlers of the device settings screen; [kind] selects the handler.
class SettingsActionHandler(
    val owner: DeviceSettingFragment,
    val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Kind 0 returns the looked-up string, and every other kind returns Unit. Each branch casts p1
     * straight to the type it expects, so passing a View to a Boolean kind, or the reverse, throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // Kind 0 takes any Number and truncates it to an Int resource id before the
                // lookup.
                val it = (p1 as Number).toInt()
                owner.getString(it)
            }
            1 -> { onIvaClick(p1 as View) }
            2 -> { onQuavoLixClick(p1 as View) }
            3 -> { onVehicleDetectionClick(p1 as View) }
            4 -> { onIvaEntranceClick(p1 as View) }
            5 -> { onDraviLixClick(p1 as View) }
            6 -> { onAutoHomeClick(p1 as View) }
            7 -> { onIrClick(p1 as View) }
            8 -> { onPtzClick(p1 as View) }
            9 -> { onFirmwareClick(p1 as View) }
            10 -> { onOnvifClick(p1 as View) }
            11 -> { onWifiClick(p1 as View) }
            12 -> { onLanraRaClick(p1 as View) }
            // Kinds 13, 14, 16, 18, 21 and 23 onward receive the switch's new checked state as a
            // Boolean. The other kinds from 1 to 22 receive the clicked View.
            13 -> { onMicrophoneSwitchClick(p1 as Boolean) }
            14 -> { onCameraSwitchClick(p1 as Boolean) }
            15 -> { onInfoClick(p1 as View) }
            16 -> { onConfirmedSwitchClick(p1 as Boolean) }
            17 -> { onPowerUsageLimitClick(p1 as View) }
            18 -> {
                // The Boolean is only cast, never read. The LED state that gets sent is worked out
                // from the stored setting, not from the switch.
                p1 as Boolean
                val deviceVal = owner.sharedDeviceViewModel
                val dev = owner.deviceSettingViewModel.device.value
                if (dev != null) {
                    // A null device, or a generation other than 1 or 2, sends nothing.
                    if (dev.gen == 1) {
                        val baseInfo = dev.toBaseExInfo()
                        val cameraVendor = dev.cameraVendor
                        val camera = PtzController().apply {
                            this.response2 = "/config/led.cgi"
                            this.setBaseInfo(baseInfo)
                            this.cameraModel = cameraVendor
                        }
                        ArrayList<Any>()
                        // isEnable is the inverse of the stored LED switch, and it is false when
                        // statusLed or its switch is null. Example: a stored switch of true gives
                        // isEnable false, so the request carries led=off. An unknown state also
                        // sends off.
                        val isEnable = dev.setting.statusLed?.switch?.not() ?: false
                        val statusStr = if (isEnable) "on" else "off"
                        val nativeParams = mapOf(Pair("led", statusStr))
                        // The updater's kind 6 and the thread's kind 11 choose how the LED
                        // response is handled. The thread is started at once, and this handler
                        // does not wait for it.
                        val updater = DeviceSettingsHandler(dev, deviceVal, 6)
                        val nativeThread = DeviceCommandThread(camera, nativeParams, updater, 11)
                        nativeThread.start()
                    } else if (dev.gen == 2) {
                        val entry = SettingEntry().apply {
                            this.uid = dev.uid
                            this.idx = dev.idx
                            this.type = 41
                            // Sends the opposite of the current LED state
                            this.metadata.put("value", (if (dev.setting.statusLed?.switch == true) 1 else 0) xor 1)
                        }
                        // The entry's metadata reads statusLed, so the entry must be built before
                        // the next line clears it. Example: a stored switch of true gives 1 xor 1
                        // = 0, while false or null gives 0 xor 1 = 1.
                        val bodyData = DeviceConverter.wrapList(entry)
                        // Clearing statusLed and then notifying makes observers see no LED state.
                        // setMetadata gets a null callback, so nothing in this class puts a value
                        // back.
                        dev.setting.statusLed = null
                        AppUtils.notifyLiveDataObservers(deviceVal.statusLiveData)
                        deviceVal.deviceApi.setMetadata(dev.mac, bodyData, null)
                    }
                }
                Unit
            }
            19 -> { onAntiFlickerOffClick(p1 as View) }
            20 -> { onAntiFlickerOnClick(p1 as View) }
            21 -> {
                val value = p1 as Boolean
                // While the view model reports a running task, the error popup is shown and the
                // switch is reset to the stored rotate value. An unknown value resets it to
                // unchecked, and nothing is sent.
                if (owner.deviceSettingViewModel.isRunning()) {
                    owner.showErrorPopup()
                    val binding = owner.requireBinding() as MainBinding
                    binding.rotateSwitch.isChecked = owner.deviceSettingViewModel.device.value?.setting?.rotate?.switch ?: false
                } else {
                    // A non-empty panorama picture triggers a dialog whose first button runs
                    // SettingsDialogAction kind 3. The rotate command below is still sent right
                    // away, without waiting for the user's choice.
                    val picture = owner.deviceSettingViewModel.device.value?.setting?.panorama?.picture
                    if (picture != null && picture.length > 0) {
                        val dialogTitle = owner.getString(2131756100)
                        val dialogMessage = owner.getString(2131756299)
                        val rescanBtn = ActionButton(owner.getString(2131757694), SettingsDialogAction(owner, 3))
                        val keepBtn = NeutralButton(owner.getString(2131756550))
                        val dialog = DialogCondition(dialogTitle, dialogMessage, top = rescanBtn, down = keepBtn)
                        val act = (owner.requireActivity() as MainActivity)
                        act.showDialog(dialog)
                    }
                    val dev = owner.deviceSettingViewModel.device.value
                    if (dev != null) {
                        val deviceVal = owner.sharedDeviceViewModel
                        // rotate is cleared for every generation, and observers are notified once
                        // at the end. A device that is neither gen 1 nor gen 2 is therefore only
                        // cleared and notified.
                        dev.setting.rotate = null
                        if (dev.gen == 1) {
                            val baseInfo = dev.toBaseExInfo()
                            val cameraVendor = dev.cameraVendor
                            // A second BaseExInfo is passed with baseInfo to BaseExInfo.copyFrom.
                            // It then replaces baseInfo on settingsApi before the request path is
                            // chosen.
                            val baseInfoCopy = BaseExInfo()
                            BaseExInfo.copyFrom(baseInfoCopy, baseInfo)
                            val alpha = CameraModel.ALPHA
                            ArrayList<Any>()
                            val settingsApi = SettingsController().apply {
                                this.setBaseInfo(baseInfo)
                                this.cameraModel = cameraVendor
                            }
                            val updater = DeviceSettingsHandler(dev, deviceVal, 1)
                            settingsApi.setBaseInfo(baseInfoCopy)
                            // The path depends on both the requested value and the vendor. ALPHA
                            // cameras get an image.cgi Mirror value with ConfigReboot=No, and
                            // others get sensor.cgi with mirror and flip set together. Example:
                            // value true on a non-ALPHA camera gives
                            // "/config/sensor.cgi?mirror=on&flip=on".
                            val response = if (value) {
                                if (settingsApi.cameraModel == alpha) "/image.cgi?Mirror=3&ConfigReboot=No" else "/config/sensor.cgi?mirror=on&flip=on"
                            } else {
                                if (settingsApi.cameraModel == alpha) "/image.cgi?Mirror=0&ConfigReboot=No" else "/config/sensor.cgi?mirror=off&flip=off"
                            }
                            // The updater's kind 1 and the thread's kind 12 choose the rotate
                            // response handling, unlike the LED request's 6 and 11.
                            DeviceCommandThread(settingsApi, response, updater, 12).start()
                        } else if (dev.gen == 2) {
                            val list = ArrayList<SettingEntry>()
                            val entry = SettingEntry().apply {
                                this.uid = dev.uid
                                this.idx = dev.idx
                                this.type = 42
                                // flip and mirror always get the same number. If boolToInteger
                                // returns null, the fallback is 1 only when the stored rotate
                                // switch is false. rotate was set to null above, so at this point
                                // the fallback works out to 0.
                                this.metadata.put("flip", AppUtils.boolToInteger(value) ?: (if (dev.setting.rotate?.switch?.not() == true) 1 else 0))
                                this.metadata.put("mirror", AppUtils.boolToInteger(value) ?: (if (dev.setting.rotate?.switch?.not() == true) 1 else 0))
                            }
                            list.add(entry)
                            // Only this one entry goes in the list, and the request has no
                            // callback.
                            deviceVal.deviceApi.setMetadata(dev.mac, list, null)
                            dev.setting.rotate = null
                        }
                        AppUtils.notifyLiveDataObservers(deviceVal.statusLiveData)
                    }
                }
                Unit
            }
            22 -> {
                onResetFreeOfferClick(p1 as View)
            }
            // Kinds 23 to 28, and any unlisted kind, hide the progress controller and then call
            // setProgressVisible. They ignore the Boolean after the cast, and an unlisted kind
            // given a non-Boolean throws.
            23 -> { p1 as Boolean; owner.progressController.hide(); owner.setProgressVisible(); Unit }
            24 -> { p1 as Boolean; owner.progressController.hide(); owner.setProgressVisible(); Unit }
            25 -> { p1 as Boolean; owner.progressController.hide(); owner.setProgressVisible(); Unit }
            26 -> { p1 as Boolean; owner.progressController.hide(); owner.setProgressVisible(); Unit }
            27 -> { p1 as Boolean; owner.progressController.hide(); owner.setProgressVisible(); Unit }
            28 -> { p1 as Boolean; owner.progressController.hide(); owner.setProgressVisible(); Unit }
            else -> { p1 as Boolean; owner.progressController.hide(); owner.setProgressVisible(); Unit }
        }
    }

    private fun onResetFreeOfferClick(v: View) {
        val deviceVal = owner.sharedDeviceViewModel
        val dev = owner.deviceSettingViewModel.device.value
        if (dev != null) {
            val solsaLixNo = dev.solsaLixNo
            if (solsaLixNo != null) {
                // Nothing is requested when there is no device or its solsaLixNo is null.
                // DeviceWidgetHandler kinds 18 and 19 receive the result and the error. The
                // subscription is kept in the shared view model's disposables.
                val s = deviceVal.repository.resetDeviceFreeOffer(solsaLixNo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                val onNext = DeviceWidgetHandler(18)
                val onError = DeviceWidgetHandler(19)
                val sub = s.subscribe(onNext, onError)
                deviceVal.disposables.add(sub)
            }
        }
    }

    private fun onAntiFlickerOnClick(v: View) {
        val current = owner.deviceSettingViewModel.device.value
        // A null device passes this online check, but the inner check needs a non-null gen 2
        // device. So only an online gen 2 device gets the anti-flicker command, here with Hz50.
        if (current == null || current.isOnline) {
            val deviceVal = owner.sharedDeviceViewModel
            val dev = owner.deviceSettingViewModel.device.value
            if (dev != null && dev.gen == 2) {
                DeviceActions.sendAntiFlicker(deviceVal, dev, Setting.AntiFlicker.Switch.Hz50)
            }
        }
    }

    private fun onAntiFlickerOffClick(v: View) {
        val current = owner.deviceSettingViewModel.device.value
        // Same gating as the handler above: only an online gen 2 device is sent the command, here
        // with Hz60.
        if (current == null || current.isOnline) {
            val deviceVal = owner.sharedDeviceViewModel
            val dev = owner.deviceSettingViewModel.device.value
            if (dev != null && dev.gen == 2) {
                DeviceActions.sendAntiFlicker(deviceVal, dev, Setting.AntiFlicker.Switch.Hz60)
            }
        }
    }

    private fun onPowerUsageLimitClick(v: View) {
        val dev = owner.deviceSettingViewModel.device.value
        // Opens the power limit page only once the device has reported a powerUsageLimit setting.
        // The clicked View is not used.
        val limit = dev?.setting?.powerUsageLimit
        if (limit != null) {
            owner.deviceSettingViewModel.navigateTo(DeviceRequest.PowerUsageLimit)
        }
    }

    private fun onConfirmedSwitchClick(checked: Boolean) {
        // Checking the switch only shows a confirmation dialog, whose cancel and enable buttons
        // run SettingsDialogAction kinds 1 and 2, and nothing is sent here. Unchecking sends
        // disable for both the feature and the linked feature, then forces the switch off.
        if (checked) {
            val dialogTitle = owner.getString(2131755950)
            val dialogMessage = owner.getString(2131755971)
            val cancelBtn = NeutralButton(owner.getString(2131757157), action = SettingsDialogAction(owner, 1))
            val enableBtn = PositiveButton(SettingsDialogAction(owner, 2), owner.getString(2131755939))
            val dialog = DialogCondition(dialogTitle, dialogMessage, right = enableBtn, left = cancelBtn)
            val act = (owner.requireActivity() as MainActivity)
            act.showDialog(dialog)
        } else {
            val deviceVal = owner.sharedDeviceViewModel
            val dev = owner.deviceSettingViewModel.device.value
            val disabled = false
            DeviceCommands.setFeatureEnable(deviceVal, dev, disabled)
            DeviceCommands.setLinkedFeatureEnable(owner.sharedDeviceViewModel, owner.deviceSettingViewModel.device.value, disabled)
            (owner.requireBinding() as MainBinding).confirmSwitch.isChecked = false
        }
    }

    private fun onCameraSwitchClick(checked: Boolean) {
        val dev = owner.deviceSettingViewModel.device.value
        // The notice is shown only when cameraEnable is true. The DeviceCommands call below runs
        // in every case and does not use checked.
        val cameraEnabled = dev?.setting?.cameraEnable == true
        if (cameraEnabled) {
            val dialogTitle = owner.getString(2131757507)
            val dialogMessage = owner.getString(2131757506)
            val button = PositiveButton(label = owner.getString(2131757169))
            val dialog = DialogCondition(dialogTitle, dialogMessage, center = button)
            val act = (owner.requireActivity() as MainActivity)
            act.showDialog(dialog)
        }
        DeviceCommands.setCameraPrivacyDefault(owner.sharedDeviceViewModel, owner.deviceSettingViewModel.device.value)
    }

    private fun onMicrophoneSwitchClick(checked: Boolean) {
        val dev = owner.deviceSettingViewModel.device.value
        // Also true when the microphone state is unknown
        val micEnabled = dev?.setting?.mic?.switch != false
        // The dialog is only a notice. The DeviceCommands call below runs whether or not it was
        // shown and ignores checked.
        if (micEnabled) {
            val dialogTitle = owner.getString(2131756669)
            val dialogMessage = owner.getString(2131757251)
            val button = PositiveButton(label = owner.getString(2131757169))
            val dialog = DialogCondition(dialogTitle, dialogMessage, center = button)
            val act = (owner.requireActivity() as MainActivity)
            act.showDialog(dialog)
        }
        DeviceCommands.setMirror(owner.sharedDeviceViewModel, owner.deviceSettingViewModel.device.value, null)
    }

    private fun onLanraRaClick(v: View) {
        val dev = owner.deviceSettingViewModel.device.value
        // Navigation waits until the device has a lanraRa setting, so clicks before it loads do
        // nothing.
        val lanraRa = dev?.setting?.lanraRa
        if (lanraRa != null) {
            owner.deviceSettingViewModel.navigateTo(DeviceRequest.LanraRa)
        }
    }

    private fun onWifiClick(v: View) {
        val dev = owner.deviceSettingViewModel.device.value
        if (dev != null) {
            // Three paths, chosen in order. WIFI_CANNOT_SET shows a hint for the model. WPS
            // without DIRECT_MODE and without SOLSALIX_DA shows a WPS notice. Otherwise the code
            // moves on to setup checks, and a null device does nothing.
            if (dev.feature.contains(Feature.WIFI_CANNOT_SET)) {
                val dialogTitle = owner.getString(2131756864)
                val modelRef = dev.model
                // Model checks that pick the hint text and the device image
                val isW118 = modelRef.equals("w118", true)
                val isW218 = modelRef.equals("w218", true)
                val is6500 = modelRef.equals("6500lh", true)
                val is6501 = modelRef.equals("6501lh", true)

                val is161 = modelRef.equals("s161", true)
                val is6100 = modelRef.equals("6100lh", true)
                val is6101 = modelRef.equals("6101lh", true)

                val isW245 = modelRef.equals("w245", true)
                val isW115 = modelRef.equals("w115", true)
                val isP113 = modelRef.equals("p113", true)
                val is6012 = modelRef.equals("6012", true)
                val is6013 = modelRef.equals("6013", true)

                // Models are compared ignoring case, so "W118" and "w118" both match. A model that
                // matches none of the listed names gets the generic hint text.
                val messageStr = if (isW118 || isW218 || is6500 || is6501) {
                    owner.getString(2131757707)
                } else if (is161 || is6100 || is6101) {
                    owner.getString(2131757703)
                } else if (isW245) {
                    owner.getString(2131757708)
                } else if (isW115 || isP113) {
                    owner.getString(2131757706)
                } else if (is6012 || is6013) {
                    owner.getString(2131757704)
                } else {
                    owner.getString(2131757038)
                }

                // For w118 and w115, the image also depends on socketType, compared ignoring case,
                // with a fallback image when no listed code matches. 6501lh with hardware version
                // c is tested before plain 6501lh, so it gets its own image. Unlisted models pass
                // 0 as the image id.
                val iconDrawable = if (isW118) {
                    if (dev.socketType.equals("au", true)) 2131231884
                    else if (dev.socketType.equals("eu", true)) 2131231885
                    else if (dev.socketType.equals("uk", true)) 2131231887
                    else 2131231886
                } else if (isW218) {
                    2131231888
                } else if (is161) {
                    2131231867
                } else if (is6100) {
                    2131231872
                } else if (is6101) {
                    2131231873
                } else if (is6500) {
                    2131231874
                } else if (is6501 && dev.hardwareVersion.equals("c", true)) {
                    2131232202
                } else if (is6501) {
                    2131231875
                } else if (isW245) {
                    2131231889
                } else if (isW115) {
                    if (dev.socketType.equals("eu", true)) 2131231880
                    else if (dev.socketType.equals("fr", true)) 2131231881
                    else if (dev.socketType.equals("uk", true)) 2131231883
                    else 2131231882
                } else if (isP113) {
                    2131231879
                } else if (is6012 || is6013) {
                    2131231871
                } else {
                    0
                }

                val confirmBtn = PositiveButton(label = owner.getString(2131757169))
                val dialog = DialogCondition(dialogTitle, messageStr, down = confirmBtn, centerImageResId = iconDrawable)
                val act = (owner.requireActivity() as MainActivity)
                act.showDialog(dialog)
            } else if (dev.feature.contains(Feature.WPS) && !dev.feature.contains(Feature.DIRECT_MODE) && !dev.feature.contains(Feature.SOLSALIX_DA)) {
                val dialogTitle = owner.getString(2131757659)
                val dialogMessage = owner.getString(2131758644)
                val button = PositiveButton(label = owner.getString(2131757169))
                val dialog = DialogCondition(dialogTitle, dialogMessage, down = button)
                val act = (owner.requireActivity() as MainActivity)
                act.showDialog(dialog)
            } else {
                // A device with none of WPS, DIRECT_MODE, SOLSALIX_DA or BLUETOOTH_BLE gets no
                // response at all to the click.
                if (!dev.feature.contains(Feature.WPS) && !dev.feature.contains(Feature.DIRECT_MODE) && !dev.feature.contains(Feature.SOLSALIX_DA) && !dev.feature.contains(Feature.BLUETOOTH_BLE)) {
                    return
                }

                // An online device must have an apClientWifi setting before anything happens. An
                // offline device must have WIFI_CAN_SET_WHEN_OFFLINE instead.
                if (dev.isOnline) {
                    val apCw = owner.deviceSettingViewModel.device.value?.setting?.apClientWifi
                    if (apCw != null) {
                        val bleEnabled = owner.isBluetoothEnabled()
                        val featureVal = owner.deviceSettingViewModel.device.value
                        val bluetoothFeature = featureVal?.feature?.contains(Feature.BLUETOOTH_BLE)

                        // A BLE device while Bluetooth is off gets a queued prompt instead of
                        // setup. Otherwise the remote flag is sent first, then setup starts with
                        // false.
                        if (!bleEnabled && bluetoothFeature == true) {
                            val dialogTitle = owner.getString(2131755945)
                            val dialogMessage = owner.getString(2131758314)
                            val confirmBtn = ActionButton(owner.getString(2131755671))
                            val dialog = DialogCondition(dialogTitle, dialogMessage, right = confirmBtn, centerImageResId = 2131231896, addToQueue = true)
                            val act = (owner.requireActivity() as MainActivity)
                            act.showDialog(dialog)
                        } else {
                            DeviceCommands.setRemoteFlag(owner.sharedDeviceViewModel, dev)
                            owner.onSetupRequested(false)
                        }
                    }
                } else {
                    val featureVal = owner.deviceSettingViewModel.device.value
                    val isSupported = featureVal?.feature?.contains(Feature.WIFI_CAN_SET_WHEN_OFFLINE)
                    if (isSupported == true) {
                        val bleEnabled = owner.isBluetoothEnabled()
                        val bluetoothFeature = owner.deviceSettingViewModel.device.value?.feature?.contains(Feature.BLUETOOTH_BLE)
                        // The offline path makes the same Bluetooth check. When Bluetooth is not
                        // needed or is on, it asks for confirmation, and its OK button runs
                        // SettingsDialogAction kind 0.
                        if (!bleEnabled && bluetoothFeature == true) {
                            val dialogTitle = owner.getString(2131755945)
                            val dialogMessage = owner.getString(2131758314)
                            val confirmBtn = ActionButton(owner.getString(2131755671))
                            val dialog = DialogCondition(dialogTitle, dialogMessage, right = confirmBtn, centerImageResId = 2131231896, addToQueue = true)
                            val act = (owner.requireActivity() as MainActivity)
                            act.showDialog(dialog)
                        } else {
                            val dialogTitle = owner.getString(2131757638)
                            val dialogMessage = owner.getString(2131757637)
                            val okBtn = PositiveButton(SettingsDialogAction(owner, 0), owner.getString(2131755493))
                            val cancelBtn = NeutralButton(owner.getString(2131757164))
                            val dialog = DialogCondition(dialogTitle, dialogMessage, right = okBtn, left = cancelBtn)
                            val act = (owner.requireActivity() as MainActivity)
                            act.showDialog(dialog)
                        }
                    } else {
                        // Offline devices without WIFI_CAN_SET_WHEN_OFFLINE get only an
                        // informational dialog, with no setup action.
                        val dialogTitle = owner.getString(2131756864)
                        val dialogMessage = owner.getString(2131757704)
                        val button = PositiveButton(label = owner.getString(2131757169))
                        val dialog = DialogCondition(dialogTitle, dialogMessage, down = button)
                        val act = (owner.requireActivity() as MainActivity)
                        act.showDialog(dialog)
                    }
                }
            }
        }
    }

    private fun onOnvifClick(v: View) {
        // Opens the ONVIF page with no device or feature check.
        owner.deviceSettingViewModel.navigateTo(DeviceRequest.Onvif)
    }

    private fun onFirmwareClick(v: View) {
        val dev = owner.deviceSettingViewModel.device.value
        // The firmware page needs FIRMWARE_INFO. With AUTO_UPGRADE, it also needs the remind, time
        // and enable settings to all be present. Without it, MANUAL_FW_UPGRADE must be present and
        // POWER_SAVING absent. With no device loaded, every check sees null and the page still
        // opens.
        if (dev == null || dev.feature.contains(Feature.FIRMWARE_INFO)) {
            val featureVal = owner.deviceSettingViewModel.device.value?.feature
            val requestVal = DeviceRequest.Firmware
            if (featureVal != null && featureVal.contains(Feature.AUTO_UPGRADE)) {
                val dev2 = owner.deviceSettingViewModel.device.value
                val autoRemind = dev2?.setting?.autoFirmwareUpdateRemind
                if (autoRemind != null) {
                    val autoTime = owner.deviceSettingViewModel.device.value?.setting?.autoFirmwareUpdateTime
                    if (autoTime != null && owner.deviceSettingViewModel.device.value?.setting?.autoFirmwareUpdateEnable != null) {
                        owner.deviceSettingViewModel.navigateTo(requestVal)
                    }
                }
            } else {
                val devicefeature = owner.deviceSettingViewModel.device.value?.feature
                if (devicefeature == null || devicefeature.contains(Feature.MANUAL_FW_UPGRADE)) {
                    val powerFeature = owner.deviceSettingViewModel.device.value?.feature
                    if (powerFeature == null || !powerFeature.contains(Feature.POWER_SAVING)) {
                        owner.deviceSettingViewModel.navigateTo(requestVal)
                    }
                }
            }
        }
    }

    private fun onPtzClick(v: View) {
        // Opens the pan-tilt control page with no device check.
        owner.deviceSettingViewModel.navigateTo(DeviceRequest.PTControl)
    }

    private fun onIrClick(v: View) {
        // Opens the color night vision page only after the device has reported that setting.
        val colorNightVision = owner.deviceSettingViewModel.device.value?.setting?.colorNightVision
        if (colorNightVision != null) {
            owner.deviceSettingViewModel.navigateTo(DeviceRequest.ColorNightVision)
        }
    }

    private fun onAutoHomeClick(v: View) {
        // This handler and the next three follow one pattern. Their setting must be present, and
        // then a running task shows the error popup instead of navigating.
        val autoHome = owner.deviceSettingViewModel.device.value?.setting?.autoHome
        if (autoHome != null) {
            val isRunning = owner.deviceSettingViewModel.isRunning()
            if (isRunning) {
                owner.showErrorPopup()
            } else {
                owner.deviceSettingViewModel.navigateTo(DeviceRequest.AutoHome)
            }
        }
    }

    private fun onDraviLixClick(v: View) {
        val panorama = owner.deviceSettingViewModel.device.value?.setting?.panorama
        if (panorama != null) {
            val isRunning = owner.deviceSettingViewModel.isRunning()
            if (isRunning) {
                owner.showErrorPopup()
            } else {
                owner.deviceSettingViewModel.navigateTo(DeviceRequest.DraviLix)
            }
        }
    }

    private fun onIvaEntranceClick(v: View) {
        // bravoBex here leads to the same MovingObjectDetection request that onIvaClick uses.
        val bravoBex = owner.deviceSettingViewModel.device.value?.setting?.bravoBex
        if (bravoBex != null) {
            val isRunning = owner.deviceSettingViewModel.isRunning()
            if (isRunning) {
                owner.showErrorPopup()
            } else {
                owner.deviceSettingViewModel.navigateTo(DeviceRequest.MovingObjectDetection)
            }
        }
    }

    private fun onVehicleDetectionClick(v: View) {
        val zalreTec = owner.deviceSettingViewModel.device.value?.setting?.zalreTec
        if (zalreTec != null) {
            val isRunning = owner.deviceSettingViewModel.isRunning()
            if (isRunning) {
                owner.showErrorPopup()
            } else {
                owner.deviceSettingViewModel.navigateTo(DeviceRequest.VehicleDetection)
            }
        }
    }

    private fun onQuavoLixClick(v: View) {
        // The gate here is the view model's supportedFeatures() rather than a device setting.
        // PRIVACY_ZONE leads to the NonFallDetection request.
        val supported = owner.deviceSettingViewModel.supportedFeatures()
        val containsPrivacy = supported.contains(Feature.PRIVACY_ZONE)
        if (containsPrivacy) {
            val isRunning = owner.deviceSettingViewModel.isRunning()
            if (isRunning) {
                owner.showErrorPopup()
            } else {
                owner.deviceSettingViewModel.navigateTo(DeviceRequest.NonFallDetection)
            }
        }
    }

    /**
     * With IVA_MODE, either bravoBex or zalreTec must be present, and bravoBexV2List serves only as
     * a presence check. Without IVA_MODE, a stored motion mask opens the motion settings instead.
     */
    private fun onIvaClick(v: View) {
        val supported = owner.deviceSettingViewModel.supportedFeatures()
        val containsIva = supported.contains(Feature.IVA_MODE)

        if (containsIva) {
            val bravoBex = owner.deviceSettingViewModel.device.value?.setting?.bravoBex
            var bravoBexV2List: List<Setting.ZalreTec>? = null

            // Either IVA mode version must be present
            if (bravoBex == null) {
                bravoBexV2List = owner.deviceSettingViewModel.device.value?.setting?.zalreTec
                if (bravoBexV2List == null) {
                    return
                }
            }

            // Both IVA variants end at the same MovingObjectDetection request, behind the same
            // running-task check.
            val isRunning = owner.deviceSettingViewModel.isRunning()
            if (isRunning) {
                owner.showErrorPopup()
            } else {
                owner.deviceSettingViewModel.navigateTo(DeviceRequest.MovingObjectDetection)
            }
        } else {
            // Without IVA_MODE, a null device or a missing motionMask makes the click do nothing.
            val dev = owner.deviceSettingViewModel.device.value
            if (dev != null && dev.setting.motionMask != null) {
                val isRunning = owner.deviceSettingViewModel.isRunning()
                if (isRunning) {
                    owner.showErrorPopup()
                } else {
                    owner.deviceSettingViewModel.navigateTo(DeviceRequest.MotionSetting)
                }
            }
        }
    }

    private fun onInfoClick(v: View) {
        // Shows a single-button information dialog with no button action and no device check.
        val dialogTitle = owner.getString(2131756392)
        val dialogMessage = owner.getString(2131756266)
        val button = PositiveButton(label = owner.getString(2131757169))
        val dialog = DialogCondition(dialogTitle, dialogMessage, center = button)
        val act = (owner.requireActivity() as MainActivity)
        act.showDialog(dialog)
    }
}
