package app.widget

import app.automation3.PopupController
import app.automation3.ViewReadyListener

/** Told when a live view popup is done, so the screen restarts its auto-hide timer. */
interface TouchListener : ViewReadyListener {
    fun onViewAttached(view: PopupPanel)

    // The popup controller reports through the gen 1 name.
    override fun onViewReady(controller: PopupController) = onViewAttached(controller)
}
