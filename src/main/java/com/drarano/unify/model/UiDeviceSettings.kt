package com.drarano.unify.model

import app.automation2.TimezoneSetter
import app.device2.DeviceManager
import app.device2.SettingType
import app.device2.DeviceCommand as StatusEvent
import app.device2.DeviceSetting as SettingEvent
import app.device2.SettingRequest as DevSetting
import app.device2.StreamRequest as DevStatus
import app.viewmodel.TimezoneLoader

/**
 * Gen 2 setting and status readers: a device's reported setting or status (its type and its
 * metadata map) is applied onto [UiDevice.setting] and [UiDevice.status]. The keys are the ones
 * the app's own writers send for the same type ("value" for the one-valued switches, "timer" for
 * the plug, "mode"/"type"/"volume"/"duration" for the siren (mode 0 sounds or silences it, mode 1
 * carries its settings), "level"/"duration"/"type" for the spotlight, "flip" for the rotation,
 * "ptype" for skeleton detection, "p"/"t"/"z" for the PTZ position and a preset, with the preset's id and "name").
 * The PTZ presets (24) come as a "preset_list" of presets ("id", "p", "t", "z", "name") and the PTZ range (25) as
 * "p", "t" and "z", each with its "max" and "min": no writer in the app shows their keys, so these are chosen.
 *
 * Covered setting types: plug, switch and light (16-18), alarm (19), PTZ presets (24), range (25) and position (26), motion mask (27),
 * night vision (29), mic (30), status light (41), video rotation (42), anti-flicker (43),
 * motion tracking (49), panorama scan (50), auto home (51), motion zone, virtual border and
 * electric fence (52-54: one zone setting per detection "type"), IVA mode (55), spotlight (56),
 * colour night vision (57), power usage limit (59), IVA mode v2 (62), check-around (63), service switch (64),
 * skeleton detection (65), healthcare threshold (66), privacy zone (67), auto firmware upgrade
 * time ("start_time", 273), remind (274) and switch (275), AP client Wi-Fi ("ssid", "mode", 288),
 * privacy mode (513), stream quality (528), continuous recording (529) and the gen 2 time zone (272: the zone's
 * name as "value", empty while the device keeps its zone itself).
 * Every other type (speaker, SD card, hard disk, LTE, ...)
 * leaves the device unchanged: no writer in the app shows their metadata keys.
 *
 * Status types are read as setting types of the same code (the view model names them by
 * DeviceManager.toSettingType too). Of the statuses only the siren (alarm, 19: "mode" 0 with a
 * nonzero "volume" sounds it, as setSirenAlarm sends it) is covered; the app shows no status keys
 * for the others (battery, motion, Wi-Fi, power, contact, ...), which stay unchanged.
 */
fun UiDevice.setSettingFromDevSetting(devSetting: DevSetting) {
    applySetting(devSetting.type, devSetting.value)
}

fun UiDevice.setStatusFromDevStatus(devStatus: DevStatus) {
    applyStatus(DeviceManager.toSettingType(devStatus.type), devStatus.value)
}

/** A gen 2 zone name, as the device reports or takes it: it shows as the device info's zone does; an empty one is the automatic zone. */
fun UiDevice.setGen2Timezone(name: String) {
    autoTimezone = name.isEmpty()
    TimezoneLoader.findPosixTimezone(name, TimezoneSetter(this, 0))
}

/** Applies a pushed setting event; true when the device's setting or status changed. */
fun UiDevice.updateSettingFromEvent(event: SettingEvent): Boolean {
    val settingBefore = setting.copy()
    val statusBefore = status.copy()
    applySetting(event.type, event.value)
    return setting != settingBefore || status != statusBefore
}

/** Applies a pushed status event; true when the device's status changed. */
fun UiDevice.updateStatusFromEvent(event: StatusEvent): Boolean {
    val statusBefore = status.copy()
    applyStatus(DeviceManager.toSettingType(event.type), event.value)
    return status != statusBefore
}

private fun Map<*, *>.int(key: String): Int? = (this[key] as? Number)?.toInt()

// The zones of a zone setting, as its writers send them ("point_list" of "id", "P1".."P4", "sensitivity").
@Suppress("UNCHECKED_CAST")
private fun Map<*, *>.zone(): MutableList<Setting.Zone>? =
    (this["point_list"] as? List<Map<String, String>>)?.let { Setting.Iva.parsePointListFromJson(it).toMutableList() }

// The detection type a zone setting applies to ("type", a ZalreTec mode value); one zone per type.
private fun zoneType(metadata: Map<*, *>): Setting.ZalreTec.Mode? =
    Setting.ZalreTec.Mode.values().firstOrNull { it.value == metadata.int("type") }

private fun <T> List<T>?.replaceBy(match: (T) -> Boolean, item: T): List<T> {
    val list = this ?: emptyList()
    return if (list.any(match)) list.map { if (match(it)) item else it } else list + item
}

private fun UiDevice.applySetting(type: SettingType?, metadata: Map<*, *>?) {
    metadata ?: return
    val value = metadata.int("value")
    when (type) {
        SettingType.setting_plug, SettingType.setting_switch, SettingType.setting_light -> {
            // "timer" holds the end time of a running countdown (0: none); a missing key keeps the cached one.
            val timer = (metadata["timer"] as? Number)?.toLong()
            val old = setting.plug
            if (value == null && old == null) return
            setting.plug = Setting.Plug(
                switch = value?.let { it == 1 } ?: old?.switch ?: false,
                timer = timer ?: old?.timer,
                enableState = old?.enableState
            )
        }
        SettingType.setting_alarm -> {
            val volume = metadata.int("volume")
            val old = setting.alarm
            if (metadata.int("mode") == 0) {
                // Mode 0 sounds or silences the siren: its state, not its settings.
                applyStatus(type, metadata)
            } else {
                setting.alarm = Setting.Alarm(
                    volume = volume ?: old?.volume ?: 100,
                    type = metadata.int("type") ?: old?.type,
                    duration = metadata.int("duration") ?: old?.duration,
                    support = old?.support
                )
            }
        }
        SettingType.setting_ptz -> {
            val p = metadata.int("p")
            val t = metadata.int("t")
            if (p != null && t != null) setting.ptz = Setting.Ptz(p, t, metadata.int("z") ?: 0)
        }
        SettingType.setting_ptz_preset -> (metadata["preset_list"] as? List<*>)?.let { list ->
            setting.ptzPreset = Setting.PtzPreset(list.filterIsInstance<Map<*, *>>().map {
                Setting.PtzPreset.Preset(it.int("id") ?: 0, it.int("p") ?: 0, it.int("t") ?: 0, it.int("z") ?: 0, it["name"] as? String ?: "")
            })
        }
        SettingType.setting_ptz_range -> {
            fun range(key: String) = (metadata[key] as? Map<*, *>)?.let { Setting.PtzRange.Range(it.int("max") ?: 0, it.int("min") ?: 0) }
            val p = range("p")
            val t = range("t")
            if (p != null && t != null) setting.ptzRange = Setting.PtzRange(p, t, range("z") ?: Setting.PtzRange.Range(0, 0))
        }
        SettingType.setting_motion_zone -> metadata.zone()?.let { points ->
            val type = zoneType(metadata)
            setting.ivaMotionZone = setting.ivaMotionZone.replaceBy({ it.type == type }, Setting.IvaMotionZone(
                metadata.int("mode") ?: 0, metadata.int("num_points") ?: 0, metadata.int("max_number") ?: 0,
                metadata.int("max_x") ?: 0, metadata.int("max_y") ?: 0, type, points
            ))
        }
        SettingType.setting_virtual_border -> metadata.zone()?.let { points ->
            val type = zoneType(metadata)
            val mode = Setting.IvaVirtualBorder.Mode.values().firstOrNull { it.value == metadata.int("mode") } ?: return
            setting.ivaVirtualBorder = setting.ivaVirtualBorder.replaceBy({ it.type == type }, Setting.IvaVirtualBorder(
                mode, metadata.int("max_number") ?: 0, metadata.int("max_x") ?: 0, metadata.int("max_y") ?: 0, type, points
            ))
        }
        SettingType.setting_electric_fence -> metadata.zone()?.let { points ->
            val type = zoneType(metadata)
            val mode = Setting.IvaElectricFence.Mode.values().firstOrNull { it.value == metadata.int("mode") } ?: return
            val second = Setting.IvaElectricFence.Latency.values().firstOrNull { it.value == metadata.int("second") }
                ?: Setting.IvaElectricFence.Latency.NONE
            setting.ivaElectricFence = setting.ivaElectricFence.replaceBy({ it.type == type }, Setting.IvaElectricFence(
                mode, metadata.int("num_points") ?: 0, metadata.int("max_number") ?: 0,
                metadata.int("max_x") ?: 0, metadata.int("max_y") ?: 0, second, type, points
            ))
        }
        SettingType.setting_privacy_zone -> metadata.zone()?.let { points ->
            val type = Setting.IvaQuavoLix.SensorType.values().firstOrNull { it.value == metadata.int("type") }
            val mode = Setting.IvaQuavoLix.MaskMode.values().firstOrNull { it.value == metadata.int("mode") } ?: return
            setting.ivaQuavoLix = setting.ivaQuavoLix.replaceBy({ it.type == type }, Setting.IvaQuavoLix(
                mode, metadata.int("num_points") ?: 0, metadata.int("max_number") ?: 0,
                metadata.int("max_x") ?: 0, metadata.int("max_y") ?: 0, type, points
            ))
        }
        SettingType.setting_night_vision -> if (value != null) {
            setting.nightVision = Setting.NightVision(
                Setting.NightVision.Switch.values().firstOrNull { it.gen2Value == value }
                    ?: Setting.NightVision.Switch.NotSupport
            )
        }
        // The motion mask as MotionSettingFragment sends it: the hex "mask" and the sensitivity as "value".
        SettingType.setting_motion_mask -> (metadata["mask"] as? String)?.let { mask ->
            if (value != null) setting.motionMask = Setting.Motion.Gen2(mask, value)
        }
        // The mic switch is sent as volume 80 (on) or 0 (off).
        SettingType.setting_mic -> if (value != null) setting.mic = Setting.Mic(value != 0)
        SettingType.setting_status_light -> if (value != null) setting.statusLed = Setting.StatusLed(value == 1)
        SettingType.setting_video_rotation -> metadata.int("flip")?.let { setting.rotate = Setting.Rotate(it == 1) }
        SettingType.setting_video_anti_flick -> Setting.AntiFlicker.Switch.values().firstOrNull { it.value == value }
            ?.let { setting.antiFlicker = Setting.AntiFlicker(it) }
        SettingType.setting_motion_tracking_mode -> if (value != null) setting.isAutoTrackingEnable = value == 1
        // The panorama (point-to-go): "value" 1 while it scans, its "picture" once taken, its "mode", its pan and tilt
        // ranges ("p", "t", as the PTZ range's) and zoom ("z"); what is missing reads as 0 or empty.
        SettingType.setting_panorama_view -> if (value != null) {
            setting.isPanoramaScanning = value == 1
            fun range(key: String) = (metadata[key] as? Map<*, *>).let { Setting.Panorama.Range(it?.int("max") ?: 0, it?.int("min") ?: 0) }
            setting.panorama = Setting.Panorama(metadata.int("mode") ?: 0, range("p"), range("t"), metadata.int("z") ?: 0, value, metadata["picture"] as? String ?: "")
        }
        SettingType.setting_auto_home -> if (value != null) setting.autoHome = Setting.AutoHome(value == 1)
        SettingType.setting_iva_mode -> if (value != null) {
            setting.bravoBex = setting.bravoBex?.copy(mode = listOf(value)) ?: Setting.BravoBex(listOf(value), 0)
        }
        // "mode" 1 carries the spotlight's settings ("type", "duration", "level") with its switch,
        // "mode" 0 the switch alone (live view); what is missing keeps the cached value.
        SettingType.setting_spotlight -> Setting.Spotlight.Switch.values().firstOrNull { it.value == value }?.let {
            val old = setting.spotlight ?: Setting.Spotlight(it)
            setting.spotlight = old.copy(
                switch = it,
                type = Setting.Spotlight.Type.values().firstOrNull { type -> type.value == metadata.int("type") } ?: old.type,
                duration = metadata.int("duration") ?: old.duration,
                level = metadata.int("level") ?: old.level
            )
        }
        // The plug's power usage limit the hub's row shows: "enable", "value" the limit, "max" and "min" its range.
        SettingType.setting_power_consumption_threshold -> if (value != null) {
            setting.powerUsageLimit = Setting.PowerUsageLimit(metadata.int("enable") == 1, value, metadata.int("max") ?: 0, metadata.int("min") ?: 0)
        }
        // The plug's power alert: "value" the limit, "duration" and "monitor_time" its two spans.
        SettingType.setting_healthcare_threshold -> if (value != null) {
            val old = setting.healthThreshold
            setting.healthThreshold = Setting.HealthThreshold(
                value,
                metadata.int("duration") ?: old?.checkDuration ?: 0,
                metadata.int("monitor_time") ?: old?.checkPowerOverInMinutes ?: 0
            )
        }
        SettingType.setting_color_night_vision -> if (value != null) {
            setting.colorNightVision = Setting.ColorNightVision(value == 1)
        }
        SettingType.setting_iva_mode_v2 -> if (value != null) {
            // "type" names the detection type whose set mode becomes the IVA mode "value".
            val mode = metadata.int("type")
            setting.zalreTec = setting.zalreTec?.map {
                if (it.value.value == mode) it.copy(setMode = listOf(DeviceManager.toSettingType(value))) else it
            }
        }
        // The check-around (pan/tilt patrol): "value" 1 while it patrols, as setPtSpeed sends it with its "speed".
        SettingType.setting_check_around -> if (value != null) setting.isCheckingAround = value == 1
        SettingType.setting_service_switch -> if (value != null) setting.isOnvifEnable = value == 1
        SettingType.setting_skeleton_detection -> if (value != null) {
            when (metadata.int("ptype")) {
                0 -> setting.skeletonLiveEnable = value == 1
                1 -> setting.skeletonRecordEnable = value == 1
            }
        }
        SettingType.setting_firmware_time -> (metadata["start_time"] as? String)?.let { setting.autoFirmwareUpdateTime = it }
        // The reminder's lead time in seconds before an automatic upgrade (0: none).
        SettingType.setting_firmware_remind -> if (value != null) setting.autoFirmwareUpdateRemind = value
        SettingType.setting_auto_upgrade_fw -> if (value != null) setting.autoFirmwareUpdateEnable = value == 1
        // The network the device joined, under the keys the gen 1 reader (WirelessInfoCallback) takes.
        SettingType.setting_apclient_wifi -> (metadata["ssid"] as? String)?.let {
            setting.apClientWifi = Setting.ApClientWifi(mode = metadata.int("mode") ?: -1, ssid = it)
        }
        // Privacy on (1) means the camera is off.
        SettingType.setting_privacy_mode -> if (value != null) setting.cameraEnable = value == 0
        SettingType.setting_stream_quality -> UiDevice.StreamQuality.values().firstOrNull { it.value == value }
            ?.let { setting.streamQuality = it }
        SettingType.setting_continue_recording -> Setting.ContinueRecordingType.values().firstOrNull { it.value == value }
            ?.let { setting.ContinueRecording = it }
        SettingType.setting_timezone -> (metadata["value"] as? String)?.let { setGen2Timezone(it) }
        else -> Unit
    }
}

private fun UiDevice.applyStatus(type: SettingType?, metadata: Map<*, *>?) {
    metadata ?: return
    when (type) {
        // Mode 0 with a nonzero volume sounds the siren, a volume of 0 silences it.
        SettingType.setting_alarm -> if (metadata.int("mode") == 0) {
            val volume = metadata.int("volume")
            status.alarm = Status.Alarm(
                volume != null && volume != 0,
                metadata.int("type") ?: status.alarm?.sirenType ?: setting.alarm?.type ?: 1
            )
        }
        else -> Unit
    }
}
