package app.util

import app.automation2.M3u8LiveViewTask
import app.automation2.RecordingEventType
import app.automation2.ViewCallbacks
import app.action.ActionType
import app.automation2.SolsalixNoHolder
import app.dashboard.DeviceTaskHandler
import app.device.command.DeviceCommandThread
import app.device2.DeviceManager
import app.filesync.FileListLoader
import app.liveview3.SdRecordingInfo
import app.time.TimeUtils
import androidx.biometric.DetectorWrapper
import camera.CameraClient
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.toBaseExInfo
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The local storage player's requests: the SD card or hard disk event clips of the day that holds
 * timeMillis (FileListLoader gathers the answer into clips), and a clip's playback session, whose
 * stream or error comes back through callback. A gen 1 camera lists its card itself
 * (/config/sdcard_list.cgi): the day's folders (DeviceTaskHandler), then each folder's clips
 * (DeviceUtils.listVideoFiles), each to be played from its download address.
 */
fun SharedDeviceViewModel.getSdClips(device: UiDevice?, timeMillis: Long, callback: (MutableList<SdRecordingInfo>) -> Unit) {
    if (device == null) {
        return
    }
    if (device.gen == 1) {
        val camera = CameraClient(device.toBaseExInfo(), device.cameraVendor).apply { port = device.localePort }
        val day = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Date(timeMillis))
        val clips = DetectorWrapper { list -> callback(list.mapTo(ArrayList()) {
            SdRecordingInfo(it.clipType, device.uid, device.idx, device.solsaLixNo, device.name, 0, it.clipTime, listOf(SolsalixNoHolder(device.solsaLixNo)), videoPath = it.clipUrl)
        }) }
        val firstPage = hashMapOf<String, Any>("path" to day, "pagesize" to 100, "page" to 1)
        DeviceCommandThread(camera.sdCardController, firstPage, DeviceTaskHandler(clips, camera, device, day, 3), 9).start()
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

/**
 * Ends the continuous recording session the player left (sessionUrl, the channel it played). A gen 2
 * device serves it after start_viewing, so it is told stop_viewing for that channel (inferred: the
 * counterpart of start_viewing, which no file of the tree names); a gen 1 session is a plain
 * stream address that ends when the player stops reading it.
 */
fun SharedDeviceViewModel.stopPlayback(device: UiDevice, sessionUrl: String, type: RecordingEventType) {
    if (device.gen != 2 || sessionUrl.isEmpty()) {
        return
    }
    val manager = deviceManager
    val deviceId = manager.resolveDeviceId(device.mac)
    val client = manager.getDevice(deviceId, manager.getClientId(deviceId))
    val command = DeviceManager.buildCommand(if (type == RecordingEventType.HDD_EVENT) "stop_viewing_hd" else "stop_viewing", deviceId)
    ActionType.putPair(command, "uid", device.uid, device.idx, "idx")
    if (DeviceManager.isOnline(client)) {
        // Online, the client's own id and token go in and send numbers the request.
        command.remove("sequence_id")
        client.clientId?.let { command["client_id"] = it }
        client.getToken(deviceId)?.let { command["device_token"] = it }
        client.send(command, false)
    } else {
        manager.enqueueRequest(deviceId, command, null)
    }
}
