package app.automation2

import app.buttons.ButtonCondition

/**
 * Defaults to continueDisplay false and a null action.
 */
data class RedNeutralButton(override val label: String, override val continueDisplay: Boolean = false, override val action: (() -> Unit)? = null) : ButtonCondition() {
    /** The action-first form the dashboard's remove-device dialog builds it with. */
    constructor(action: () -> Unit, label: String, continueDisplay: Boolean) : this(label, continueDisplay, action)
}
