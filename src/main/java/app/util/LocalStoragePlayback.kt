package app.util

import app.automation2.M3u8LiveViewTask
import app.automation2.RecordingEventType
import app.automation2.ViewCallbacks
import app.filesync.FileListLoader
import app.liveview3.SdRecordingInfo
import app.time.TimeUtils
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * The local storage player's requests: the SD card or hard disk event clips of the day that holds
 * timeMillis (FileListLoader gathers the answer into clips), and a clip's playback session, whose
 * stream or error comes back through callback.
 */
fun SharedDeviceViewModel.getSdClips(device: UiDevice?, timeMillis: Long, callback: (MutableList<SdRecordingInfo>) -> Unit) {
    if (device == null) {
        return
    }
    val loader = FileListLoader({ clips: List<SdRecordingInfo> -> callback(clips.toMutableList()) }, ArrayList<Any?>(), this, device, false, timeMillis)
    deviceManager.getEventList(
        device.mac, device.uid, device.idx,
        TimeUtils.startOfDay(timeMillis) / 1000L, TimeUtils.endOfDay(timeMillis) / 1000L, false, loader
    )
}

fun SharedDeviceViewModel.getHddClips(device: UiDevice?, timeMillis: Long, callback: (MutableList<SdRecordingInfo>) -> Unit) {
    if (device == null) {
        return
    }
    val loader = FileListLoader({ clips: List<SdRecordingInfo> -> callback(clips.toMutableList()) }, ArrayList<Any?>(), this, device, false, timeMillis)
    deviceManager.getHdEventList(
        device.mac, device.uid, device.idx,
        TimeUtils.startOfDay(timeMillis) / 1000L, TimeUtils.endOfDay(timeMillis) / 1000L, loader
    )
}

/** The session request reaches the device over the network, so it runs off the main thread. */
fun SharedDeviceViewModel.startPlayback(device: UiDevice, type: RecordingEventType, timestampMillis: Long, callback: ViewCallbacks?) {
    Thread(M3u8LiveViewTask(this, device, type, timestampMillis, callback)).start()
}
