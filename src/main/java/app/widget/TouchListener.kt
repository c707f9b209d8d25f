package app.widget

/** Told when a live view popup is done, so the screen restarts its auto-hide timer. */
interface TouchListener {
    fun onViewAttached(view: PopupPanel)
}
