package app.device

import app.device2.SettingEntry
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * Switches the unit between continuous and event recording (setting 529, as the stream type change
 * sends it). A null device sends nothing.
 */
fun SharedDeviceViewModel.setContinueRecording(device: UiDevice?, type: Setting.ContinueRecordingType) {
    if (device == null) return
    val entry = SettingEntry().apply {
        uid = device.uid
        idx = device.idx
        this.type = 529
        metadata["value"] = type.value
    }
    deviceManager.setSettings(device.mac, arrayListOf(entry), null)
}
