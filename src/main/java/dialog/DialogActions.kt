package dialog

import android.app.Dialog

/** Button actions that MainActivity's dialogs share. */
object DialogActions {
    /** A cancel button has nothing to run: it only closes its dialog, as every button does. */
    val cancel: (() -> Unit)? = null

    /** Closes the dialog the button sits in, also when the button's model keeps dialogs open. */
    val close: (Dialog) -> Unit = { it.dismiss() }
}
