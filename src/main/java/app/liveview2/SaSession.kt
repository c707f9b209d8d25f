/*
 * Holds the native session object together with a queue of pending connections, the ids of started
 * connections and the listener lists, each list with its own lock object. The handler, forwarder
 * and callback created here all read that state back through this session.
 */
package app.liveview2

import app.device2.DeviceManager
import app.media2.RtspStreamManager
import app.media2.StatusListener
import com.solsalix.sa.event_cb
import com.solsalix.sa.saObj

class SaSession(val devManager: DeviceManager) {
    var saObject: saObj? = null
    val pendingConnections = ArrayList<ConnectionParams>()
    val activeConnIds = ArrayList<Long>()
    val eventListeners = ArrayList<event_cb>()
    val stateListeners = ArrayList<StatusListener>()
    val listenersLock = Any()
    val connectionLock = Any()
    val stateLock = Any()

    val eventHandler = SaEventHandler(this)
    val stateHandler = StateChangeForwarder(this)
    val commandCallback = SaCommandCallback(this, 0)

    var sessionListener: RtspStreamManager? = null

    fun startNextConnection() {
        val list = pendingConnections
        if (list.size <= 0) return
        // Connections start one per call in queue order, and the oldest entry is removed even when
        // there is no native object to start it on.
        val pending = list.removeAt(0)
        val sa = saObject
        if (sa != null) {
            val connId = sa.sa_create(pending.password)
            // The new connection id is stored in the entry's config before the name, host and port
            // are applied.
            pending.config.sessionId = connId
            saObject!!.sa_update_info(connId, pending.name, pending.host)
            saObject!!.sa_start_conn(connId, pending.port)
            activeConnIds.add(connId)
        }
    }
}
