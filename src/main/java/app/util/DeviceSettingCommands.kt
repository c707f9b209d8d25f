package app.util

import app.automation2.BooleanResultCallbackAlt
import app.automation2.MotionData
import app.device2.SettingEntry
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import org.json.JSONObject

// The device settings screens' zone, preset and storage commands. Setting types are those of
// DeviceManager.toSettingType (24 ptz preset, 52 motion zone, 53 virtual border, 54 electric fence, 514 SD card
// format, 520 HDD format); zones are sent in the form the privacy-zone save uses for type 67.

/** One zone entry of a point_list: its id, four corners as "x,y" and its sensitivity. */
private fun MotionData.toPointEntry(): Map<String, Any> = linkedMapOf(
    "id" to id,
    "P1" to "${p1.x},${p1.y}",
    "P2" to "${p2.x},${p2.y}",
    "P3" to "${p3.x},${p3.y}",
    "P4" to "${p4.x},${p4.y}",
    "sensitivity" to sensitivity,
)

private fun SharedDeviceViewModel.sendSetting(device: UiDevice, type: Int, metadata: Map<String, Any?>, callback: (() -> Any?)?) {
    val setting = SettingEntry().apply {
        uid = device.uid
        idx = device.idx
        this.type = type
        metadata.forEach { (key, value) -> this.metadata[key] = value }
    }
    val result = callback?.let { done -> BooleanResultCallbackAlt(0) { _: Boolean? -> done() } }
    deviceManager.setSettings(device.mac, arrayListOf(setting), result)
}

/**
 * Sends the drawn zones as the device's motion zone of [mode] (or its first zone when no mode is
 * given), keeping that zone's limits; [callback] runs once the device answered.
 */
fun DeviceCommands.Companion.setIvaMotionPoints(
    model: SharedDeviceViewModel, device: UiDevice, points: List<MotionData>, mode: Setting.ZalreTec.Mode?, callback: (() -> Any?)?
) {
    val zones = device.setting.ivaMotionZone
    val zone = (if (mode != null) zones?.find { it.type == mode } else null) ?: zones?.firstOrNull() ?: return
    model.sendSetting(device, 52, linkedMapOf(
        "mode" to zone.mode,
        "num_points" to zone.maxPointsOfMask,
        "max_number" to zone.maxMaskCount,
        "max_x" to zone.maxX,
        "max_y" to zone.maxY,
        "type" to (mode ?: zone.type)?.value,
        "point_list" to JSONObject.wrap(points.map { it.toPointEntry() }),
    ), callback)
}

/**
 * Sends the drawn zones as the device's electric fence with [mode], and the alarm latency and
 * detection type when given (else the device's own); [callback] runs once the device answered.
 */
fun DeviceCommands.Companion.setIvaElectricFence(
    model: SharedDeviceViewModel, device: UiDevice, points: List<MotionData>, mode: Setting.IvaElectricFence.Mode,
    second: Setting.IvaElectricFence.Latency?, type: Setting.ZalreTec.Mode?, callback: (() -> Any?)?
) {
    val fence = device.setting.ivaElectricFence?.let { fences -> fences.find { it.type == type } ?: fences.firstOrNull() } ?: return
    model.sendSetting(device, 54, linkedMapOf(
        "mode" to mode.value,
        "num_points" to fence.maxPointsOfMask,
        "max_number" to fence.maxMaskCount,
        "max_x" to fence.maxX,
        "max_y" to fence.maxY,
        "second" to (second ?: fence.second).value,
        "type" to (type ?: fence.type)?.value,
        "point_list" to JSONObject.wrap(points.map { it.toPointEntry() }),
    ), callback)
}

/**
 * Sends the drawn line as the device's virtual border with [mode], for detection [type] when given
 * (else the device's own border); [callback] runs once the device answered.
 */
fun DeviceCommands.Companion.setIvaVirtualBorder(
    model: SharedDeviceViewModel, device: UiDevice, points: List<MotionData>, mode: Setting.IvaVirtualBorder.Mode,
    type: Setting.ZalreTec.Mode?, callback: (() -> Any?)?
) {
    val border = device.setting.ivaVirtualBorder?.let { borders -> borders.find { it.type == type } ?: borders.firstOrNull() } ?: return
    model.sendSetting(device, 53, linkedMapOf(
        "mode" to mode.value,
        "max_number" to border.maxMaskCount,
        "max_x" to border.maxX,
        "max_y" to border.maxY,
        "type" to (type ?: border.type)?.value,
        "point_list" to JSONObject.wrap(points.map { it.toPointEntry() }),
    ), callback)
}

/** Stores the camera's pan and tilt as preset [presetId] (-1: the auto-home position), named as its snapshot (preset_<id>). */
fun DeviceCommands.Companion.savePreset(model: SharedDeviceViewModel, device: UiDevice, presetId: Int, pan: Int, tilt: Int) =
    model.sendSetting(device, 24, linkedMapOf("value" to presetId, "p" to pan, "t" to tilt, "z" to 0, "name" to "preset_$presetId"), null)

/**
 * Clears preset [presetId]: the preset setting with an empty name and no position, the form of an
 * unset preset (sendPtzPreset and the preset buttons skip presets without a name).
 */
fun DeviceCommands.Companion.clearPreset(model: SharedDeviceViewModel, device: UiDevice, presetId: Int, callback: (() -> Any?)?) =
    model.sendSetting(device, 24, linkedMapOf("value" to presetId, "p" to 0, "t" to 0, "z" to 0, "name" to ""), callback)

/** Formats the device's SD card; the outcome comes back as a storage event. */
fun DeviceCommands.Companion.eraseSdCard(model: SharedDeviceViewModel, device: UiDevice?) {
    device ?: return
    model.sendSetting(device, 514, linkedMapOf("value" to 1), null)
}

/** Formats the device's hard disk drive; the outcome comes back as a storage event. */
fun DeviceCommands.Companion.formatSdCard(model: SharedDeviceViewModel, device: UiDevice?) {
    device ?: return
    model.sendSetting(device, 520, linkedMapOf("value" to 1), null)
}

/** The ONVIF screen's switch (DeviceCommands.setVideoFlip) as the screen calls it, on its view model. */
fun SharedDeviceViewModel.setVideoFlip(device: UiDevice?, enabled: Boolean, callback: (() -> Unit)?) =
    DeviceCommands.setVideoFlip(this, device, enabled, callback)
