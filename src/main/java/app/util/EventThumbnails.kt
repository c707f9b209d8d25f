package app.util

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * A clip event's thumbnail fetched from its snapshot address into the device's photo cache under
 * the clip time (DeviceCommands.uploadFile), then onLoaded (the local storage player redraws its list).
 */
fun SharedDeviceViewModel.loadEventThumbnail(device: UiDevice, time: Long, snapshotId: String, onLoaded: () -> Any) =
    DeviceCommands.uploadFile(this, device, time, snapshotId) { onLoaded() }
