/*
 * Runs one of two player jobs chosen by kind. Kind 0 closes the open session through the
 * controller and drops its id from the active set; any other kind turns spotlight mode on.
 */
package app.liveview2

internal class ConnectionTask(private val kind: Int, private val owner: LiveViewPlayer2) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val sessionId = owner.sessionId
                if (sessionId > 0L) {
                    val controller = owner.rtspController
                    controller.saObject?.sa_close_conn(sessionId)
                    controller.activeConnIds.remove(sessionId)
                    // Zero marks no session, so running this again skips the close.
                    owner.sessionId = 0L
                }
            }
            else -> {
                owner.setSpotlightMode(true)
            }
        }
    }
}
