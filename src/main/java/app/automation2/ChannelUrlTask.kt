/*
 * Runnable that turns an ErrorInfo result into callback calls. A code of 0 reports the channel URL
 * together with its stream-access check, and known nonzero codes map to progress steps. A payload
 * that is missing or is not an ErrorInfo signals a start instead. Both action branches behave the
 * same.
 */
package app.automation2

import app.util.DeviceCommands
import app.device2.ErrorInfo
import com.drarano.unify.model.UiDevice

class ChannelUrlTask(private val data: Any?, private val callback: ViewCallbacks?, private val uiDevice: UiDevice, private val action: Int): Runnable {
    override fun run() {
        when(action) {
            0 -> {
                // Safe cast: data that is null or of another type goes to onStart instead of
                // throwing.
                val errorInfo = data as? ErrorInfo
                if (errorInfo != null) {
                    when (errorInfo.code) {
                        0 -> {
                            val channelUrl = errorInfo.channelUrl
                            // With a null callback the safe call skips the whole call, so
                            // checkStreamAccess is not run.
                            callback?.onUpdate(channelUrl, DeviceCommands.checkStreamAccess(uiDevice, channelUrl), true)
                        }
                        // Example: code 28 gives onProgress(1) and 74 gives 2. Any other nonzero
                        // code, such as 5, gives 3.
                        28 -> {
                            callback?.onProgress(1)
                        }
                        74 -> {
                            callback?.onProgress(2)
                        }
                        else -> {
                            callback?.onProgress(3)
                        }
                    }
                } else callback?.onStart()
            }
            else -> {
                // Same mapping as action 0.
                val errorInfo = data as? ErrorInfo
                if (errorInfo != null) {
                    when (errorInfo.code) {
                        0 -> {
                            val channelUrl = errorInfo.channelUrl
                            callback?.onUpdate(channelUrl, DeviceCommands.checkStreamAccess(uiDevice, channelUrl), true)
                        }
                        28 -> {
                            callback?.onProgress(1)
                        }
                        74 -> {
                            callback?.onProgress(2)
                        }
                        else -> {
                            callback?.onProgress(3)
                        }
                    }
                } else callback?.onStart()
            }
        }
    }
}
