package app.automation2

import app.buttons.ButtonCondition

/**
 * continueDisplay defaults to false and action to null, so a label is enough.
 */
data class NeutralButton(override val label: String, override val continueDisplay: Boolean = false, override val action: (() -> Unit)? = null): ButtonCondition()

/** The call form with the default-argument mask first (2 or 6): continueDisplay keeps its default. */
fun NeutralButton(defaults: Int, action: Function0<*>?, label: String) = NeutralButton(label, false, action?.let { a -> { a.invoke(); Unit } })

/** The call form with the click action named onClick, as PositiveButton also takes it. */
fun NeutralButton(label: String, onClick: () -> Unit) = NeutralButton(label, false, onClick)
