package app.common

/**
 * A dialog button's action: runs action when there is one (kind 10 the tutorial's next button,
 * kind 11 the error dialog's OK button); a null action only closes the dialog.
 */
class ActionWrapper(val kind: Int, val action: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        action?.invoke()
    }
}
