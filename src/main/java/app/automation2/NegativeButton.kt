package app.automation2

import app.buttons.ButtonCondition

/**
 * Unlike NeutralButton, action has no default and must be passed, even if null.
 */
data class NegativeButton(override val label: String, override val continueDisplay: Boolean, override val action: (() -> Unit)?): ButtonCondition()
