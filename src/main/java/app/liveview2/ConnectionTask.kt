package app.liveview2

internal class ConnectionTask(private val kind: Int, private val owner: LiveViewPlayer2) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val p = owner
                val sessionId = p.sessionId
                // A sessionId of 0 means no open session. Resetting it to 0 after closing makes a
                // second run do nothing.
                if (sessionId > 0L) {
                    val controller = p.rtspController
                    controller.saObject?.sa_close_conn(sessionId)
                    controller.activeConnIds.remove(sessionId)
                    p.sessionId = 0L
                }
            }
            else -> {
                val p = owner
                p.setSpotlightMode(true)
            }
        }
    }
}
