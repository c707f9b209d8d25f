/*
 * Handles one-argument callbacks for the recovery device screen, with the behaviour fixed by the
 * index given at construction. Most indexes read the view model's selected device and then show a
 * dialog, request a device setting update or redraw the status panel. The others store incoming
 * values, such as the chosen device or its original name. Index 6 stores a live device and
 * registers a new updater with index 5, so later values keep replacing the selection. Dialog
 * buttons hand off to DeviceActions and DeviceOperation, which call back into the same fragment.
 * Every branch returns Unit.
 */
package ui.setup.recovery

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.automation2.Button2
import app.automation2.DialogConfig
import app.automation2.NegativeButton
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.binding.StatusPanelBinding
import app.util.DeviceCommands
import app.firmware.upgrade.FirmwareUpgradeDialog
import app.media.AppUtils
import app.navigation.DeviceRequest
import app.picker.ViewActionHandler
import app.viewmodel.TimezoneLoader
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

// 界面更新器
class DeviceUiUpdater(
    private val fragment: RecoveryDeviceFragment,
    private val switchIndex: Int
) : Function1<Any?, Any?> {
    /**
     * The argument is cast with no checks. Branches 5 and 7 and the last branch accept null, while
     * 6, 8 and 9 cast to non-null types and throw on a null or wrong value. Branches 0 to 4 ignore
     * the argument.
     */
    override fun invoke(o: Any?): Any {
        when (switchIndex) {
            // Wi-Fi 设置入口
            0 -> {
                // Branch 0 does nothing when no device is selected.
                val selectedDevice =
                    fragment.viewModel.selectedDevice.value as UiDevice?
                if (selectedDevice != null) {
                    // Devices whose Wi-Fi cannot be set from the app get a dialog instead of any
                    // flow. Its message and picture depend on the model and the socket type.
                    val isWifiCannotSet = selectedDevice.feature.contains(Feature.WIFI_CANNOT_SET)
                    if (isWifiCannotSet) {
                        val dialogController = fragment.dialogController
                        val title = fragment.getString(R.string.unable_to_find_network)
                        // Model comparisons ignore case. w118 and w218 share one message, s161 and
                        // 6100h share one, w245 has its own, w115 and p113 share one, and every
                        // other model gets the press message. For example, a model of W218 gets
                        // the manual factory reset text.
                        val messageRes =
                            if (!selectedDevice.model.equals(
                                    "w118",
                                    ignoreCase = true
                                ) && !selectedDevice.model.equals("w218", ignoreCase = true)
                            ) {
                                if (selectedDevice.model.equals(
                                        "s161",
                                        ignoreCase = true
                                    ) || selectedDevice.model.equals("6100h", ignoreCase = true)
                                ) {
                                    R.string.wfc_dialog_msg_to_click
                                } else if (selectedDevice.model.equals("w245", ignoreCase = true)) {
                                    R.string.wfc_dialog_msg_factory_reset_and_rebind
                                } else if (selectedDevice.model.equals(
                                        "w115",
                                        ignoreCase = true
                                    ) || selectedDevice.model.equals(
                                        "p113",
                                        ignoreCase = true
                                    )
                                ) {
                                    R.string.wfc_dialog_msg_to_click_to_factory_reset
                                } else {
                                    R.string.wfc_dialog_msg_to_press
                                }
                            } else {
                                R.string.wfc_dialog_msg_manually_factory_reset
                            }
                        val message = fragment.getString(messageRes)
                        // w118 and w115 match only together with a socket type, while w218, s161,
                        // 6100h, w245 and p113 match on model alone, and p113 reuses the w115 US
                        // picture. A w118 with socket type fr passes every later check and ends at
                        // null.
                        val iconRes =
                            if (selectedDevice.model.equals(
                                    "w118",
                                    ignoreCase = true
                                ) && selectedDevice.socketType.equals("au", ignoreCase = true)
                            ) {
                                R.drawable.gif_w118_au
                            } else if (selectedDevice.model.equals(
                                    "w118",
                                    ignoreCase = true
                                ) && selectedDevice.socketType.equals("eu", ignoreCase = true)
                            ) {
                                R.drawable.gif_w118_eu
                            } else if (selectedDevice.model.equals(
                                    "w118",
                                    ignoreCase = true
                                ) && selectedDevice.socketType.equals("na", ignoreCase = true)
                            ) {
                                R.drawable.gif_w118_na
                            } else if (selectedDevice.model.equals(
                                    "w118",
                                    ignoreCase = true
                                ) && selectedDevice.socketType.equals("uk", ignoreCase = true)
                            ) {
                                R.drawable.gif_w118_uk
                            } else if (selectedDevice.model.equals(
                                    "w218",
                                    ignoreCase = true
                                )
                            ) {
                                R.drawable.gif_w218
                            } else if (selectedDevice.model.equals(
                                    "s161",
                                    ignoreCase = true
                                )
                            ) {
                                R.drawable.gif_s161
                            } else if (selectedDevice.model.equals(
                                    "6100h",
                                    ignoreCase = true
                                )
                            ) {
                                R.drawable.gif_6100h
                            } else if (selectedDevice.model.equals(
                                    "w245",
                                    ignoreCase = true
                                )
                            ) {
                                R.drawable.gif_w245
                            } else if (selectedDevice.model.equals(
                                    "w115",
                                    ignoreCase = true
                                ) && selectedDevice.socketType.equals("eu", ignoreCase = true)
                            ) {
                                R.drawable.w115_eu
                            } else if (selectedDevice.model.equals(
                                    "w115",
                                    ignoreCase = true
                                ) && selectedDevice.socketType.equals("fr", ignoreCase = true)
                            ) {
                                R.drawable.w115_fr
                            } else if (selectedDevice.model.equals(
                                    "w115",
                                    ignoreCase = true
                                ) && selectedDevice.socketType.equals("na", ignoreCase = true)
                            ) {
                                R.drawable.w115_na
                            } else if (selectedDevice.model.equals(
                                    "w115",
                                    ignoreCase = true
                                ) && selectedDevice.socketType.equals("uk", ignoreCase = true)
                            ) {
                                R.drawable.w115_uk
                            } else if (selectedDevice.model.equals(
                                    "p113",
                                    ignoreCase = true
                                )
                            ) {
                                R.drawable.w115_us
                            } else {
                                null
                            }
                        // When no picture matched, the dialog is built without moreImage, so that
                        // parameter keeps its default instead of receiving null. In both cases the
                        // OK button is the only action.
                        val okText = fragment.getString(R.string.pop_btn_ok)
                        (dialogController as MainActivity).showDialog(
                            if (iconRes != null) DialogConfig(
                                title,
                                message,
                                singleButton = Button2(okText),
                                moreImage = iconRes,
                            ) else DialogConfig(
                                title,
                                message,
                                singleButton = Button2(okText),
                            )
                        )
                    } else {
                        // Wi-Fi can be set here, so the path now depends on whether the selected
                        // device is offline.
                        val offlineDevice = fragment.viewModel.selectedDevice.value
                        // An offline device reacts only if it lists WIFI_CAN_SET_WHEN_OFFLINE;
                        // otherwise the tap does nothing.
                        if (offlineDevice != null && !offlineDevice.isOnline) {
                            val isBleCanSet =
                                fragment.viewModel.selectedDevice.value?.feature?.contains(Feature.WIFI_CAN_SET_WHEN_OFFLINE) == true
                            if (isBleCanSet) {
                                // If the device uses BLE and isBluetoothEnabled is false, only a
                                // cancelable prompt to enable Bluetooth is shown. Otherwise the
                                // user is asked to sync, and a yes answer starts the recovery flow
                                // through DeviceActions index 0.
                                if (!fragment.isBluetoothEnabled &&
                                    fragment.viewModel.selectedDevice.value?.feature?.contains(Feature.BLUETOOTH_BLE) == true
                                ) {
                                    val dialogController = fragment.dialogController
                                    val title = fragment.getString(R.string.enable_bluetooth)
                                    val message = fragment.getString(R.string.content_enable_bluetooth)
                                    val closeText = fragment.getString(R.string.cnvr_close)
                                    (dialogController as MainActivity).showDialog(
                                        DialogConfig(
                                            title,
                                            message,
                                            positiveButton = NeutralButton(closeText),
                                            moreImage = R.drawable.bl757_em,
                                            isCancelable = true,
                                        )
                                    )
                                } else {
                                    val dialogController = fragment.dialogController
                                    val title = fragment.getString(R.string.do_not_have_network_info)
                                    val message = fragment.getString(R.string.sync_network_info_if_online)
                                    val yesText = fragment.getString(R.string.btn_set_yes)
                                    val yesButton = Button2(yesText, onClick = DeviceActions(fragment, 0))
                                    val laterText = fragment.getString(R.string.pop_btn_later)
                                    (dialogController as MainActivity).showDialog(
                                        DialogConfig(
                                            title,
                                            message,
                                            positiveButton = yesButton,
                                            negativeButton = NegativeButton(laterText),
                                        )
                                    )
                                }
                            }
                        } else {
                            // For an online device the flow proceeds only once its setting carries
                            // apClientWifi; while that is null, the tap does nothing.
                            val privateApSettings = fragment.viewModel.selectedDevice.value?.setting?.apClientWifi
                            if (privateApSettings != null) {
                                // This is the same Bluetooth gate as on the offline path, so a BLE
                                // device with Bluetooth off never reaches the remote flag below.
                                if (!fragment.isBluetoothEnabled &&
                                    fragment.viewModel.selectedDevice.value?.feature?.contains(Feature.BLUETOOTH_BLE) == true
                                ) {
                                    val dialogController = fragment.dialogController
                                    val title = fragment.getString(R.string.enable_bluetooth)
                                    val message = fragment.getString(R.string.content_enable_bluetooth)
                                    val closeText = fragment.getString(R.string.cnvr_close)
                                    (dialogController as MainActivity).showDialog(
                                        DialogConfig(
                                            title,
                                            message,
                                            positiveButton = NeutralButton(closeText),
                                            moreImage = R.drawable.bl757_em,
                                            isCancelable = true,
                                        )
                                    )
                                } else {
                                    // Unlike the offline path, no confirmation is asked: the
                                    // remote flag is set on the shared view model first, and then
                                    // the recovery flow starts.
                                    DeviceCommands.setRemoteFlag(fragment.sharedDeviceViewModel, selectedDevice)
                                    RecoveryDeviceFragment.prepareRecoveryFlow(fragment)
                                }
                            }
                        }
                    }
                }
                return Unit
            }

            // 更新时区
            1 -> {
                // With no selected device the feature check is not true either, so the timezone
                // request is still sent.
                val selectedDevice = fragment.viewModel.selectedDevice.value
                if (selectedDevice?.feature?.contains(Feature.TIMEZONE_CANNOT_SET) != true) {
                    fragment.viewModel.updateDeviceSetting(DeviceRequest.Timezone)
                }
                return Unit
            }

            // 更新首要联系对象
            2 -> {
                // The contact setting is requested with no feature check and no selection check.
                fragment.viewModel.updateDeviceSetting(DeviceRequest.RalvaLix)
                return Unit
            }

            // 更新固件
            3 -> {
                // Nothing happens for FIRMWARE_CANNOT_SET. AUTO_UPGRADE devices send the request
                // only once all three auto-update settings are non-null. Other devices send it
                // unless they list POWER_SAVING. With no selected device neither feature is found,
                // so the request is sent.
                if (fragment.viewModel.selectedDevice.value?.feature?.contains(Feature.FIRMWARE_CANNOT_SET) != true) {
                    val selectedDevice =
                        fragment.viewModel.selectedDevice.value as? UiDevice
                    val setting = selectedDevice?.setting
                    val isAutoUpdateSupported = selectedDevice?.feature?.contains(Feature.AUTO_UPGRADE) ?: false
                    if (isAutoUpdateSupported) {
                        val remind = setting?.autoFirmwareUpdateRemind
                        val time = setting?.autoFirmwareUpdateTime
                        val enable = setting?.autoFirmwareUpdateEnable
                        if (remind != null && time != null && enable != null) {
                            fragment.viewModel.updateDeviceSetting(DeviceRequest.Firmware)
                        }
                    } else {
                        val isPowerSavingSupported = selectedDevice?.feature?.contains(Feature.POWER_SAVING) ?: false
                        if (!isPowerSavingSupported) {
                            fragment.viewModel.updateDeviceSetting(DeviceRequest.Firmware)
                        }
                    }
                }
                return Unit
            }

            // 移除设备确认
            4 -> {
                // Removal asks first: only the remove button runs DeviceOperation index 0, which
                // unbinds the device and reloads. The cancel button runs nothing. The message
                // includes the device name.
                val selectedDevice = fragment.viewModel.selectedDevice.value as UiDevice?
                if (selectedDevice != null) {
                    val dialogController = fragment.dialogController
                    val title = fragment.getString(R.string.remove_device)
                    val message = fragment.getString(R.string.remove_device_and_records, selectedDevice.name)
                    val cancelText = fragment.getString(R.string.nav_left_cancel)
                    val cancelButton = NegativeButton(cancelText)
                    val removeText = fragment.getString(R.string.pop_btn_remove)
                    val removeButton = PositiveButton(DeviceOperation(fragment, selectedDevice, 0), removeText, false)
                    (dialogController as MainActivity).showDialog(
                        DialogConfig(
                            title,
                            message,
                            positiveButton = removeButton,
                            negativeButton = cancelButton,
                        )
                    )
                }
                return Unit
            }

            // 记录选中设备
            5 -> {
                // A null device shows a short toast, because a duration of 0 is
                // Toast.LENGTH_SHORT, and the selection stays unchanged.
                val device = o as UiDevice?
                if (device == null) {
                    Toast.makeText(fragment.context, "device not found.", 0).show()
                } else {
                    fragment.viewModel.selectedDevice.value = device
                }
                return Unit
            }

            // 记录选中设备并继续观察
            6 -> {
                // The current value is copied into the selection at once. The live data then goes
                // to observeFrom with an index 5 updater, which stores each non-null value it
                // receives as the selection and shows a toast for null.
                val liveData = o as MutableLiveData<UiDevice>
                fragment.viewModel.selectedDevice.value = liveData.value
                AppUtils.observeFrom(liveData, fragment, DeviceUiUpdater(fragment, 5))
                return Unit
            }

            // 记录原始名称
            7 -> {
                val originalName = o as String?
                val fragment = this.fragment
                // A null name is stored as an empty string. Because that is not null, the last
                // branch keeps it instead of falling back to the device name.
                fragment.viewModel.originalName.value = originalName ?: ""
                return Unit
            }

            // 显示设备信息
            8 -> {
                // The panel is drawn from the passed device, but the offline and feature checks
                // below read the view model's selected device, which is a separate read.
                val device = o as UiDevice
                val model = device.model
                val modelBinding = fragment.viewBinding as StatusPanelBinding
                modelBinding.fifthLabel.setText(model)
                val iconRes = AppUtils.getDeviceIconResWithDefaults(model)
                modelBinding.secondIcon.setImageResource(iconRes)
                val apClientWifi = device.setting.apClientWifi
                val statusBinding = fragment.viewBinding as StatusPanelBinding
                val selectedDevice = fragment.viewModel.selectedDevice.value

                val view = statusBinding.seventhLabel
                val secondProgress = statusBinding.secondProgress
                val fourthIcon = statusBinding.fourthIcon
                val offlineSsidLabel = statusBinding.offlineSsidLabel

                // The Wi-Fi row has three states. An offline device shows its stored offline SSID
                // dimmed, with the edit icon only for WIFI_CAN_SET_WHEN_OFFLINE. Without
                // apClientWifi, the progress view shows alone. Otherwise the SSID from
                // apClientWifi shows at full opacity with the icon.
                if (selectedDevice != null && !selectedDevice.isOnline) {
                    AppUtils.hideView(secondProgress)
                    val canSetWhenOffline =
                        fragment.viewModel.selectedDevice.value?.feature?.contains(Feature.WIFI_CAN_SET_WHEN_OFFLINE) == true
                    AppUtils.setVisible(fourthIcon, canSetWhenOffline)
                    // A null offline SSID shows as an empty label rather than hiding it.
                    val offlineSsid = fragment.viewModel.selectedDevice.value?.offlineSSID ?: ""
                    offlineSsidLabel.setText(offlineSsid)
                    AppUtils.showView(offlineSsidLabel)
                    view.alpha = 1.0f
                    fourthIcon.alpha = 0.5f
                    offlineSsidLabel.alpha = 0.5f
                    offlineSsidLabel.setTextColor(AppUtils.getColorCompat(R.color.s017_c, fragment))
                } else if (apClientWifi == null) {
                    AppUtils.showView(secondProgress)
                    AppUtils.hideView(offlineSsidLabel)
                    AppUtils.hideView(fourthIcon)
                } else {
                    view.alpha = 1.0f
                    fourthIcon.alpha = 1.0f
                    offlineSsidLabel.alpha = 1.0f
                    offlineSsidLabel.setTextColor(AppUtils.getColorCompat(R.color.s059_c, fragment))
                    AppUtils.hideView(secondProgress)
                    AppUtils.showView(offlineSsidLabel)
                    AppUtils.showView(fourthIcon)
                    offlineSsidLabel.setText(apClientWifi.ssid)
                }

                val mac = device.mac
                (fragment.viewBinding as StatusPanelBinding).macLabel.setText(mac)

                // 关联联系人
                val associatedContactPerson = device.ralvaLix
                val contactPersonBinding = fragment.viewBinding as StatusPanelBinding
                val contactLabel = contactPersonBinding.firstLabel
                // The contact label text depends only on whether ralvaLix is null or empty.
                if (!associatedContactPerson.isNullOrEmpty()) {
                    contactLabel.setText(fragment.getString(2131756324))
                } else {
                    contactLabel.setText(fragment.getString(2131756423))
                }

                val deviceTimezone = device.timezone

                // 时区
                val timezoneBinding = fragment.viewBinding as StatusPanelBinding

                val selectedDevice2 = fragment.viewModel.selectedDevice.value

                val timezoneForm = timezoneBinding.thirdCard
                val simpleTimezoneForm = timezoneBinding.thirdIcon
                // TIMEZONE_CANNOT_SET hides the edit icon and stops clicks on the card. The online
                // path below re-enables them only when that feature is absent.
                if (selectedDevice2?.feature?.contains(Feature.TIMEZONE_CANNOT_SET) == true) {
                    AppUtils.hideView(simpleTimezoneForm)
                    timezoneForm.isClickable = false
                }

                val timezoneDevice = fragment.viewModel.selectedDevice.value
                val timezoneLabel = timezoneBinding.timezoneLabel
                // When the device is offline, the label is disabled and its text is left as it
                // was; only online devices get a fresh timezone name.
                if (timezoneDevice != null && !timezoneDevice.isOnline) {
                    AppUtils.disableView(timezoneLabel)
                    AppUtils.hideView(simpleTimezoneForm)
                    timezoneForm.isClickable = false
                } else {
                    AppUtils.enableView(timezoneLabel)
                    if (selectedDevice2?.feature?.contains(Feature.TIMEZONE_CANNOT_SET) != true) {
                        AppUtils.showView(simpleTimezoneForm)
                        timezoneForm.isClickable = true
                    }

                    // The name comes from the cached zone whose name equals the device timezone. A
                    // null cache, no match or an empty display name all show the auto label.
                    val timezones = TimezoneLoader.cachedZones

                    var timezoneName =
                        timezones?.firstOrNull {
                            it.name == deviceTimezone
                        }?.displayName ?: ""
                    if (timezoneName.isEmpty()) {
                        timezoneName = fragment.getString(R.string.item_auto)
                    }
                    timezoneBinding.eighthLabel.setText(timezoneName)
                }

                val firmwareBinding = fragment.viewBinding as StatusPanelBinding
                val agentVersion = device.agentVersion
                // The agent version is added in parentheses only for gen 2 devices with a
                // non-empty agent version. For example, firmware 1.2.0, agent 3.1 and gen 2 give
                // 1.2.0(3.1), while gen 1 gives 1.2.0.
                val formattedFwVersion = "${device.firmwareVersion}" +
                    if (agentVersion != "" && device.gen == 2) "($agentVersion)" else ""
                val firmwareUpdateView = firmwareBinding.fourthLabel
                firmwareUpdateView.setText(formattedFwVersion)

                val firmwareDevice = fragment.viewModel.selectedDevice.value

                val autoBuildBinding2 = firmwareBinding.thirdLabel
                val simpleAutoBuildForm = firmwareBinding.secondCard
                val thirdLabel = firmwareBinding.firstProgress
                val ninthLabel2 = firmwareBinding.firstIcon
                // Offline devices get both firmware indicators hidden, the version text recoloured
                // and the card disabled. Online AUTO_UPGRADE devices with any auto-update setting
                // still null show the progress view, which matches branch 3 sending no request
                // until all three are set. POWER_SAVING devices hide the icon, matching branch 3
                // skipping them.
                if (firmwareDevice != null && !firmwareDevice.isOnline) {
                    AppUtils.hideView(thirdLabel)
                    AppUtils.hideView(ninthLabel2)
                    firmwareUpdateView.setTextColor(AppUtils.getColorCompat(R.color.s071_c, fragment))
                    simpleAutoBuildForm.isClickable = false
                    AppUtils.disableView(autoBuildBinding2)
                } else {
                    firmwareUpdateView.setTextColor(AppUtils.getColorCompat(R.color.s059_c, fragment))
                    simpleAutoBuildForm.isClickable = true
                    AppUtils.enableView(autoBuildBinding2)
                    if (device.feature.contains(Feature.AUTO_UPGRADE) && (
                                device.setting.autoFirmwareUpdateEnable == null ||
                                        device.setting.autoFirmwareUpdateRemind == null ||
                                        device.setting.autoFirmwareUpdateTime == null
                                )
                    ) {
                        AppUtils.showView(thirdLabel)
                        AppUtils.hideView(ninthLabel2)
                    } else {
                        AppUtils.hideView(thirdLabel)
                        AppUtils.showView(ninthLabel2)
                        val repairIcon = fragment.viewModel.selectedDevice.value
                        val isPowerSave = repairIcon?.feature?.contains(Feature.POWER_SAVING) ?: false
                        if (isPowerSave) {
                            AppUtils.hideView(ninthLabel2)
                        }
                    }
                }

                // Fragment arguments, when present, supply key_uid and key_mac to
                // saveDeviceSetting. A missing key_uid reads as 0 and a missing key_mac as empty.
                // DeviceActions index 2, which returns the current device list or an empty one, is
                // passed along with them.
                val isAutoBuild = this.fragment.arguments

                if (isAutoBuild != null) {
                    val isPortForward = this.fragment.viewModel
                    val renameScene = DeviceActions(fragment, 2)
                    val uuid = isAutoBuild.getString("key_mac", "")
                    isPortForward.saveDeviceSetting(isAutoBuild.getInt("key_uid"), renameScene, uuid)
                }
                return Unit
            }

            // 设置底部状态设备列表
            9 -> {
                val devices = o as List<UiDevice>
                val footerRow = (fragment.viewBinding as StatusPanelBinding).footerRow

                // Old items are cleared first, so each list replaces the row rather than adding to
                // it, and an empty list leaves the row empty.
                footerRow.removeAllViews()

                for (device in devices) {
                    // Each item is inflated with footerRow for its layout parameters but not
                    // attached, and it is added exactly once at the end of the loop.
                    val itemView = LayoutInflater.from(fragment.context)
                        .inflate(R.layout.rv_footer_item, footerRow, false)

                    val itemTitle = itemView.findViewById<TextView>(R.id.device_title_top)
                    itemTitle.setText(device.name)

                    val itemIcon = itemView.findViewById<ImageView>(R.id.device_icon)
                    itemIcon.setImageResource(
                        AppUtils.getDeviceIconResWithDefaults(
                            device.model,
                            device.socketType,
                            idx = device.idx
                        )
                    )

                    // Clicks are debounced with a 500 interval and passed to ViewActionHandler
                    // together with the value 20 and this device.
                    AppUtils.setDebouncedClick(
                        itemView,
                        500L,
                        ViewActionHandler(fragment, 20, device),
                    )

                    footerRow.addView(itemView)
                }
                return Unit
            }

            // 显示名称并确认选中设备
            else -> {
                // The last branch shows the text in the search input. Then, only if a device is
                // selected, it selects that device in the shared view model and confirms it.
                val text = o as String?
                val fragment = this.fragment
                (fragment.viewBinding as StatusPanelBinding).searchInput.setText(text)
                val selectedDevice = fragment.viewModel.selectedDevice.value

                if (selectedDevice != null) {
                    fragment.sharedDeviceViewModel.selectDevice(selectedDevice)
                    // The stored original name is used as is, even when empty; the device's
                    // current name is used only when nothing was stored.
                    var originalName = fragment.viewModel.originalName.value
                    if (originalName == null) {
                        originalName = selectedDevice.name
                    }
                    // confirmDevice gets NoOpAction and DeviceOperation index 1, which starts a
                    // manual firmware update for this device.
                    fragment.confirmDevice(
                        selectedDevice,
                        originalName,
                        NoOpAction,
                        DeviceOperation(fragment, selectedDevice, 1),
                        isShowDhcp = true,
                    )
                    // A device already upgrading also opens the firmware upgrade dialog, whose
                    // close callback reloads the fragment through DeviceActions index 3. The
                    // dialog is skipped when fragmentManager is null.
                    if (selectedDevice.isFWUpgrading) {
                        val fragmentManager = fragment.fragmentManager
                        if (fragmentManager != null) {
                            val scene = DeviceActions(fragment, 3)

                            val deviceForUpgrade = fragment.viewModel.selectedDevice.value!!
                            val dialog = FirmwareUpgradeDialog()
                            dialog.onClose = scene
                            dialog.device = deviceForUpgrade
                            dialog.upgrading = false
                            dialog.show(fragmentManager, "")
                        }
                    }
                }
                return Unit
            }
        }
    }
}
