package dialog

/**
 * Button actions that MainActivity's dialogs share. Neither has work of its own: a cancel button
 * only closes its dialog, and a promotion's button closes it the way ConditionDialogs.styleButton
 * closes any dialog whose button is not kept shown.
 */
object DialogActions {
    val cancel: (() -> Unit)? = null

    val close: (() -> Unit)? = null

    /** The automation condition notice's "modify" button: it closes the notice, back to the condition to change. */
    val modifyAction: (() -> Unit)? = null
}
