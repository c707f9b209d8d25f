/*
 * Holds a nullable enabled flag per direction; only right lacks a default.
 */
package app.automation2

data class EnableButtonState(
    val right: Boolean?,
    val left: Boolean? = null,
    val top: Boolean? = null,
    val center: Boolean? = null,
    val down: Boolean? = null
)
