package app.liveview2

import app.media2.StatusListener

/**
 * Forwards state change notifications from SaSession to all registered StatusListener instances.
 */
class StateChangeForwarder(val session: SaSession) : StatusListener {
    override fun onStatusChanged(streamId: Int, status: Int) {
        // Listeners run while stateLock is held, so a slow listener delays every other status
        // update.
        synchronized(session.stateLock) {
            for (listener in session.stateListeners) {
                listener.onStatusChanged(streamId, status)
            }
        }
    }
}
