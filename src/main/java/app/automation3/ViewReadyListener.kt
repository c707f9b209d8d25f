package app.automation3

/** Told when a gen 1 live view popup is done, so the screen restarts its hide timer. */
interface ViewReadyListener {
    fun onViewReady(controller: PopupController)
}
