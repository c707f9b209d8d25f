package app.automation2

import app.support2.MapsSupport

/**
 * Defaults to continueDisplay false and a null action.
 */
data class RedNeutralButton(override val label: String, override val continueDisplay: Boolean = false, override val action: (() -> Unit)? = null) : MapsSupport()
