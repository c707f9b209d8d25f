/*
 * Pairs a display label with an optional action to run.
 */
package app.automation2

data class WebLink(
    val label: String,
    val action: Function0<Unit>?,
)
