package app.automation2

import app.buttons.ButtonCondition

/**
 * Unlike NeutralButton, action has no default and must be passed, even if null.
 */
data class NegativeButton(override val label: String, override val continueDisplay: Boolean, override val action: (() -> Unit)?): ButtonCondition()

/** The call form with the default-argument mask first (2 or 6): continueDisplay keeps its default. */
fun NegativeButton(defaults: Int, action: Function0<*>?, label: String) = NegativeButton(label, false, action?.let { a -> { a.invoke(); Unit } })

/** The call form with the label first and an optional click action: continueDisplay keeps its default. */
fun NegativeButton(label: String, onClick: (() -> Unit)? = null) = NegativeButton(label, false, onClick)

/** The call form with the click action first, as the device status dialogs build it. */
fun NegativeButton(action: (() -> Unit)?, label: String, continueDisplay: Boolean) = NegativeButton(label, continueDisplay, action)
