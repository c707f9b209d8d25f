/*
 * Builds the add-action list for an automation: one collapsed device entry per candidate device,
 * each holding the functions that device can perform, plus a phone-notification entry. As an
 * RxJava BiFunction it can combine two streams. apply walks tempDeviceList against the rule list
 * and keeps a function only when the device's settings contain the rule's setting. Devices the
 * edited automation already acts on, and devices with no matching function, are left out.
 * ActionClickListener later expands and collapses the flat list this produces.
 */
package app.automation.addaction

import app.device2.SettingType
import event.filter.EventFilterCallback
import io.reactivex.rxjava3.functions.BiFunction
import app.dialog.AlarmSound
import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.automation.edit.addAction.MeltaNoAddActionViewModel

/**
 * The callbacks are invoked inside apply, so their answers reflect the screen's state when the
 * list is built, not when the builder was created.
 */
class DeviceActionListBuilder(
    private val viewModel: MeltaNoAddActionViewModel,
    private val tempDeviceList: List<UiDevice>,
    private val isDeviceExistInCurrentAutomationAction: (solsaLixNo: String?, deviceUid: Int, deviceIdx: Int) -> Boolean,
    private val getCurrentSolsaLixId: () -> String,
    private val isNotificationExist: () -> Boolean,
    private val isInvalidDeviceInAutomationList: (device: UiDevice) -> Boolean,
    private val subscription: UiSubscription?
) : BiFunction<List<UiDevice>, List<AutomationActionRule>, MutableList<Action>> {

    /**
     * The form AddActionHandler builds it in, with the add-action screen's callbacks: the check
     * whether the edited automation already acts on a device, the automation's solsaLixId, whether
     * it already has the phone notification, and the device check.
     */
    constructor(
        viewModel: MeltaNoAddActionViewModel,
        tempDeviceList: List<UiDevice>,
        isDeviceExistInCurrentAutomationAction: EventFilterCallback,
        getCurrentSolsaLixId: AddActionStateProvider,
        isNotificationExist: AddActionStateProvider,
        isInvalidDeviceInAutomationList: AddActionHandler,
        subscription: UiSubscription?
    ) : this(
        viewModel, tempDeviceList, isDeviceExistInCurrentAutomationAction::isInAutomationActions,
        { getCurrentSolsaLixId().toString() }, { isNotificationExist() == true },
        { device: UiDevice -> isInvalidDeviceInAutomationList(device) == true }, subscription
    )


    /**
     * Device entries follow the order of tempDeviceList. Functions under a device follow the order
     * of automationActionRule, with one function per rule whose setting the device supports.
     */
    public override fun apply(
        deviceList: List<UiDevice>,
        automationActionRule: List<AutomationActionRule>,
    ): MutableList<Action> =
        mutableListOf<Action>().apply {
            tempDeviceList.forEach { device ->
                if (isDeviceExistInCurrentAutomationAction(
                        device.solsaLixNo,
                        device.uid,
                        device.idx
                    )
                ) {
                    // A device the automation already uses is skipped before any rule is examined,
                    // so it cannot be offered twice.
                    return@forEach
                }

                val settingList: MutableList<Action> = mutableListOf()

                // For example, take a device with settings [19, 5] and the SIREN_CANNOT_TURN_ON
                // feature, checked against rules for 19 and 5. It gets only the function for 5,
                // because setting 19 is filtered out of its list when the rule for 19 is checked.
                automationActionRule.forEach { autoAction ->
                    val feature = if (autoAction.setting == 19
                        && device.feature.contains(Feature.SIREN_CANNOT_TURN_ON)
                    ) {
                        device.settingList.filterNot { autoAction.setting == it }
                    } else {
                        device.settingList
                    }

                    // 排除掉不支援的動作
                    feature.firstOrNull { it == autoAction.setting }?.run {
                        // Inside run, this is the matched setting value, which is converted to a
                        // SettingType.
                        settingList.add(
                            AddActionFunction(
                                SettingType.fromValue(this),
                                value = when (autoAction.setting) {
                                    // For setting 19 the value is forced to AlarmSound.Emergency
                                    // when the device has either alarm-type feature. Otherwise the
                                    // rule's type is used, with Emergency as the fallback when the
                                    // type is null.
                                    19 -> when {
                                        device.feature.contains(Feature.SIREN_ALARM_TYPE) -> {
                                            AlarmSound.Emergency.value
                                        }

                                        device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE) -> {
                                            AlarmSound.Emergency.value
                                        }

                                        else -> {
                                            autoAction.type ?: AlarmSound.Emergency.value
                                        }
                                    }

                                    else -> {
                                        // Every other setting takes the rule's value, or 0 when
                                        // the rule has none.
                                        autoAction.value ?: 0
                                    }
                                },
                                mac = device.mac,
                                uid = device.uid,
                                idx = device.idx,
                                solsaLixNo = device.solsaLixNo,
                                hardwareVersion = device.hardwareVersion,
                                editable = autoAction.editable,
                                knsStreamType = device.streamType,
                                sdCardState = when (device.streamType) {
                                    // The storage state depends on the stream type. Hard disk or
                                    // SD card status comes from the device's settings, cloud
                                    // streams use the subscription state (null without a
                                    // subscription), and any other type gives null.
                                    UiDevice.StreamType.HDD -> {
                                        device.setting.hardDiskDrive?.status
                                    }

                                    UiDevice.StreamType.SD -> {
                                        device.setting.sdCard?.status
                                    }

                                    UiDevice.StreamType.CLOUD -> {
                                        subscription?.state
                                    }

                                    else -> {
                                        null
                                    }
                                },
                                isSupportSirenSound = device.feature.contains(Feature.SIREN_ALARM_TYPE),
                                isSupportContinuousRecording = device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE)
                                        && SettingType.fromValue(this) == SettingType.setting_alarm,
                                isCloudContinueRecording = device.setting.continueRecording == Setting.ContinueRecordingType.ContinueRecording
                            )
                        )
                    }
                }

                // A device is listed only if at least one rule matched its settings; invalid
                // devices are kept and marked. Devices with no supported function are dropped.
                if (settingList.isNotEmpty()) add(
                    AddActionDevice(
                        controlledBy3rdParty = device.controlledBy3rdParty,
                        isOnline = device.isOnline,
                        isFirmwareUpdating = device.isFWUpgrading(),
                        isInsufficientBattery = device.isInsufficientBattery(),
                        deviceName = device.model,
                        deviceNickName = device.name,
                        isExpanded = false,
                        functions = settingList,
                        mac = device.mac,
                        uid = device.uid,
                        idx = device.idx,
                        solsaLixNo = device.solsaLixNo,
                        hardwareVersion = device.hardwareVersion,
                        model = device.socketType,
                        isInvalidDeviceInAutomationList = isInvalidDeviceInAutomationList(device)
                    )
                )
            }

            // The phone notification entry goes first until it is part of the automation
            if (!isNotificationExist()) {
                // Index 0 places this entry ahead of all devices. It is marked as a fake device
                // with an empty mac, uid and idx 0, and it is always online, valid and free of
                // third-party control. As a result, none of the checks in ActionClickListener's
                // other mode show a dialog for it. Its single push-notification function carries
                // value 1 and the automation's solsaLixId, which is fetched separately for the
                // function and for the entry.
                add(
                    0,
                    AddActionDevice(
                        controlledBy3rdParty = false,
                        isOnline = true,
                        isFirmwareUpdating = false,
                        isInsufficientBattery = false,
                        deviceName = "Notification",
                        deviceNickName = viewModel.getResString(R.string.phone),
                        isExpanded = false,
                        functions = arrayListOf<Action>(
                            AddActionFunction(
                                setting = SettingType.setting_push_notification,
                                value = 1,
                                mac = "",
                                uid = 0,
                                idx = 0,
                                hardwareVersion = "A",
                                solsaLixNo = getCurrentSolsaLixId(),
                                editable = false,
                                knsStreamType = UiDevice.StreamType.NONE,
                                sdCardState = null
                            ),
                        ),
                        mac = "",
                        uid = 0,
                        idx = 0,
                        solsaLixNo = getCurrentSolsaLixId(),
                        hardwareVersion = "A",
                        model = "",
                        isFakeDevice = true,
                        isInvalidDeviceInAutomationList = false,
                        isONVIF = false
                    )
                )
            }
        }
}
