/*
 * Immutable pairing of a name with a boolean value, compared by data-class equality.
 */
package gatekeeper

data class GateKeeper(
    val name: String,
    val value: Boolean
)
