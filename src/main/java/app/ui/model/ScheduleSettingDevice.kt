package app.ui.model

import app.automation2.UiScheduleSettingDevice

/** The schedule editor's name for a device setting row. */
typealias ScheduleSettingDevice = UiScheduleSettingDevice

/**
 * A row in the order the schedule editor builds it: the device's ids and setting, then its online
 * state, hardware version, battery and firmware flags and whether a third party controls it (kept
 * as isONVIF). A row built from the first five leaves the rest at the row's defaults, so two such
 * rows are equal when ids and setting match.
 */
fun ScheduleSettingDevice(
    uid: Int,
    idx: Int,
    setting: Int,
    deviceId: String?,
    isOnline: Boolean?,
    hwVersion: String? = "A",
    isInsufficientBattery: Boolean? = false,
    isFWUpdate: Boolean? = false,
    isONVIF: Boolean = false,
) = UiScheduleSettingDevice(
    uid, idx, setting, deviceId,
    isOnline = isOnline,
    hwVersion = hwVersion,
    isInsufficientBattery = isInsufficientBattery,
    isFWUpdate = isFWUpdate,
    isONVIF = isONVIF,
)
