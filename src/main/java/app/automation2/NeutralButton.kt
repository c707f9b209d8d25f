package app.automation2

import app.buttons.ButtonCondition

/**
 * action defaults to null, so a label and flag are enough.
 */
data class NeutralButton(override val label: String, override val continueDisplay: Boolean, override val action: (() -> Unit)? = null): ButtonCondition()
