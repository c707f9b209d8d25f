/*
 * Resolves the device twice through the device manager and picks one of three paths. When both
 * lookups succeed, differ and the second is ready, it builds a local live-view URL, checks stream
 * access and reports the outcome. Otherwise, when the first lookup is ready, generation-2 devices
 * start viewing through the device manager and other generations only get onStart. In every other
 * case it calls onStop. The callback is optional, so every report is skipped when it is null.
 */
package app.automation2

import app.util.DeviceCommands
import app.util.ActionKindArrays
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

class M3u8LiveViewTask(
    val viewModel: SharedDeviceViewModel,
    val device: UiDevice,
    val type: RecordingEventType,
    val timestampMillis: Long,
    val callback: ViewCallbacks?
) : Runnable {
    override fun run() {
        val uiDevice = viewModel.deviceManager.bindDeviceToken(device.mac, device.deviceToken)
        val realDevice2 = viewModel.deviceManager.getDevice(
            device.mac,
            device.deviceToken
        )
        if (uiDevice != null && realDevice2 != null && uiDevice != realDevice2 && realDevice2.isReady()) {
            // Play through the local live view URL
            val localLiveView = device.localLiveView
            if (type === RecordingEventType.SD_CONTINUE) {
                val startTime = timestampMillis / 1000
                val url2 = "$localLiveView?start_time=$startTime"
                // Times are in seconds, and the window ends 299 seconds after the start, so it
                // covers five minutes inclusive: timestampMillis 600000 gives start_time=600 and
                // end_time=899.
                val url1 =
                    "$url2&end_time=${(startTime + 5 * 60) - 1}"
                // The uid parameter is added only for a positive uid, and appendParam always adds
                // rec=cont last.
                val url3 = ActionKindArrays.appendParam(
                    if (device.uid > 0) "$url1&uid=${device.uid}" else url1,
                    "&rec=cont"
                )
                val response =
                    DeviceCommands.checkStreamAccess(device, url3)
                // Status is matched by substring, so any response text that contains 404 anywhere
                // maps to progress 1. The 404 test runs before the 429 test.
                if (response.contains("404")) {
                    callback?.onProgress(1)
                } else if (response.contains("429")) {
                    callback?.onProgress(2)
                } else {
                    callback?.onUpdate(url3, response, false)
                }
                // Returning here keeps the continuous-recording case from also building the
                // timestamp URL below.
                return
            }
            // Event playback starts five seconds before the event: 600000 ms gives timestamp=595.
            var url1 = "$localLiveView?timestamp=${timestampMillis / 1000 - 5}"
            if (device.uid > 0) {
                url1 = "$url1&uid=${device.uid}"
            }
            // Only HDD events get lrc=hd; every other type except SD_CONTINUE uses the plain URL.
            if (type === RecordingEventType.HDD_EVENT) {
                url1 = ActionKindArrays.appendParam(url1, "&lrc=hd")
            }
            val accessKey = DeviceCommands.checkStreamAccess(
                device,
                url1
            )
            if (accessKey.contains("404")) {
                callback?.onProgress(1)
            } else if (accessKey.contains("429")) {
                callback?.onProgress(2)
            } else {
                callback?.onUpdate(url1, accessKey, false)
            }
        } else if (uiDevice != null && uiDevice.isReady()) {
            if (device.gen == 2) {
                // Viewing mode code for the recording type
                val viewCode = when (type.ordinal) {
                    0 -> 1
                    1 -> 6
                    2 -> 1
                    else -> throw NoWhenBranchMatchedException()
                }
                // HDD events call startViewingHd without the view code and pass a different code
                // to ViewingChannelCallback than the other types.
                if (type == RecordingEventType.HDD_EVENT) {
                    viewModel.deviceManager.startViewingHd(
                        device.mac,
                        timestampMillis / 1000 - 5,
                        device.uid,
                        device.idx,
                        ViewingChannelCallback(callback, 17, device)
                    )
                } else {
                    viewModel.deviceManager.startViewing(
                        device.mac,
                        viewCode,
                        timestampMillis / 1000 - 5,
                        device.uid,
                        device.idx,
                        ViewingChannelCallback(callback, 15, device)
                    )
                }
            } else {
                // Devices that are not generation 2 get only onStart in this branch; no viewing
                // request is made.
                callback?.onStart()
            }
        } else {
            // Reached when the first lookup is null or not ready.
            callback?.onStop()
        }
    }
}
