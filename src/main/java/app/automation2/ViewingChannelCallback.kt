package app.automation2

import app.device2.Callback2
import app.device2.ErrorInfo
import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice

/**
 * The gen 2 device's answer to start_viewing (kind 15) or start_viewing_hd (kind 17): the
 * dispatcher hands it on as an ErrorInfo whose message is the channel URL. The URL is checked and
 * reported as M3u8LiveViewTask's local path reports its own; a refused request reports a playback
 * error, no answer a stop.
 */
class ViewingChannelCallback(
    private val callback: ViewCallbacks?,
    private val kind: Int,
    private val device: UiDevice
) : Callback2 {
    override fun onSuccess(result: Any?) {
        val answer = result as? ErrorInfo
        val url = answer?.message
        if (answer == null || answer.code != 0 || url == null) {
            callback?.onStart()
            return
        }
        // The access check reaches the device's channel over the network, so it leaves the
        // dispatcher's thread.
        Thread {
            val accessKey = DeviceCommands.checkStreamAccess(device, url)
            if (accessKey.contains("404")) {
                callback?.onProgress(1)
            } else if (accessKey.contains("429")) {
                callback?.onProgress(2)
            } else {
                callback?.onUpdate(url, accessKey, false)
            }
        }.start()
    }

    override fun onTimeout() {
        callback?.onStop()
    }
}
