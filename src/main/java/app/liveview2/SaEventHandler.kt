package app.liveview2

import app.device2.DeviceClient
import app.media.AppUtils
import com.solsalix.sa.SA_EVENT
import com.solsalix.sa.SA_PEER_MSG
import com.solsalix.sa.event_cb
import org.json.JSONException
import org.json.JSONTokener

/**
 * Handles SA_EVENT callbacks from the native saObj library.
 * On PEER_MESSAGE, looks up the target DeviceClient and forwards the message.
 * On other events, broadcasts to all registered event_cb listeners.
 */
class SaEventHandler(val session: SaSession) : event_cb {

    /**
     * Peer messages go to exactly one device, found by the message's device_id. Every other event
     * is passed to all registered listeners.
     */
    override fun event_cb_function(conn: Long, evt: Int, inst: Any?, data: Any?) {
        val session = this.session

        if (SA_EVENT.SA_EVENT_PEER_MESSAGE.value == evt) {
            val peerMsg = inst as SA_PEER_MSG
            val msgText = peerMsg.msg
            var oDecoded: Any? = null

            // A null or empty message is never parsed, so oDecoded stays null and nothing is
            // forwarded.
            if (msgText != null && msgText.length != 0) {
                try {
                    val tokener = JSONTokener(msgText)
                    val json = tokener.nextValue()
                    oDecoded = AppUtils.jsonToSerializable(json)
                } catch (e: JSONException) {
                    // Malformed JSON is only logged; oDecoded stays null and the message is
                    // dropped.
                    e.printStackTrace()
                }
            }

            if (oDecoded is HashMap<*, *>) {
                val map = oDecoded as HashMap<String, Any?>
                val deviceIdObj = map["device_id"]

                if (deviceIdObj is String) {
                    val password = deviceIdObj as String
                    val dev: DeviceClient?

                    // Host of the first pending connection for this device, or "" if none
                    var nHost = ""
                    // The first pending connection with a matching password supplies the host.
                    // With no match, nHost keeps its initial value for the lookup.
                    synchronized(session.connectionLock) {
                        val pc = session.pendingConnections

                        for (pending in pc) {
                            if (pending.password.equals(password)) {
                                nHost = pending.host
                                break
                            }
                        }
                    }
                    dev = session.devManager.getDevice(password, nHost)

                    if (dev != null) {
                        val msg = peerMsg.msg
                        // The raw text is parsed a second time here, and only a HashMap result is
                        // sent; malformed text sends nothing.
                        val jsonObj = try { AppUtils.jsonToSerializable(JSONTokener(msg).nextValue()) } catch (e: JSONException) { null }
                        if (HashMap::class.java.isInstance(jsonObj)) {
                            val m = jsonObj as HashMap<String, Any?>
                            // Only a device that is not a multi-device gets device_token added
                            // before sending.
                            if (!dev.multiDevice) {
                                m["device_token"] = dev.deviceToken
                            }
                            dev.send(m, true)
                        }
                    }
                }
            }
        } else {
            // Broadcast to all registered listeners
            session.listenersLock.let {
                // Listeners run while listenersLock is held, so registering from another thread
                // waits until the broadcast ends. A listener that throws is logged, and the
                // remaining listeners still receive the event.
                synchronized(it) {
                    for (cb in session.eventListeners) {
                        try {
                            cb.event_cb_function(conn, evt, inst, data)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
