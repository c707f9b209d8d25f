package app.automation3

import android.widget.PopupWindow

/**
 * Notifies the listener of a [PopupController] once its popup window
 * has been dismissed.
 *
 * @param controller Controller whose popup was dismissed.
 */
public class PopupDismissListener(private val controller: PopupController) : PopupWindow.OnDismissListener {

    /**
     * This runs after the window closes. Nothing is notified when the controller has no listener.
     */
    override fun onDismiss() {
        controller.listener?.onViewReady(controller)
    }

}
