package listener

import app.liveview2.ConnectionCallbacks

/**
 * Hands the outcome that BindDeviceController reports after binding a DCP device to the account
 * (1 once the device restarted bound, 3 when binding failed, 2 otherwise) on to the setup's connection callbacks, read the way the setup handler reads a
 * register reply: onDisconnected for bound, onConnected for refused, onError otherwise.
 */
class BindDeviceEncapListener(private val callbacks: ConnectionCallbacks, private val kind: Int) : (Int) -> Unit {
    override fun invoke(result: Int) {
        when (result) {
            1 -> callbacks.onDisconnected()
            3 -> callbacks.onConnected()
            else -> callbacks.onError()
        }
    }
}
