/*
 * Forwards the dismissal of any dialog to the main activity's onDialogDismissed, whichever dialog
 * closed.
 */
package app.automation2

import android.content.DialogInterface
import com.drarano.unify.ui.activity.MainActivity

class PresenterInterface(
    val activity: MainActivity
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        activity.onDialogDismissed()
    }
}
