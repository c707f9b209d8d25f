package app.automation2

import app.buttons.ButtonCondition

/**
 * A dialog button given by its text and the action a tap runs (none: the tap only closes the
 * dialog). The dialog does not stay after the tap.
 */
data class ActionButton(val text: String, val onClick: (() -> Unit)? = null) : ButtonCondition() {
    override val label: String get() = text
    override val continueDisplay: Boolean get() = false
    override val action: (() -> Unit)? get() = onClick
}
