package app.thumbnail

import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * The SD card and hard disk recording thumbnails around a time (in seconds), under the names the
 * recording screens ask for them by; the snapshot list comes back through callback.
 */
fun SharedDeviceViewModel.loadSdThumbnail(device: UiDevice, timeSec: Long, callback: (String) -> Unit) =
    DeviceCommands.requestSdSnapshots(this, device, timeSec, callback)

fun SharedDeviceViewModel.loadHddThumbnail(device: UiDevice, timeSec: Long, callback: (String) -> Unit) =
    DeviceCommands.requestHdSnapshots(this, device, timeSec, callback)
