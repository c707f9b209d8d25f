package app.automation2

import app.device2.Callback2
import com.drarano.unify.model.UiDevice

/**
 * The gen 2 device's answer to start_viewing (kind 15) or start_viewing_hd (kind 17): the
 * dispatcher hands it on as an ErrorInfo whose message is the channel URL, and ChannelUrlTask
 * reports it (the checked URL, or the refusal's code as progress); no answer reports a stop.
 */
class ViewingChannelCallback(
    private val callback: ViewCallbacks?,
    private val kind: Int,
    private val device: UiDevice
) : Callback2 {
    override fun onSuccess(result: Any?) {
        // The access check reaches the device's channel over the network, so it leaves the
        // dispatcher's thread.
        Thread(ChannelUrlTask(result, callback, device, if (kind == 15) 0 else 1)).start()
    }

    override fun onTimeout() {
        callback?.onStop()
    }
}
