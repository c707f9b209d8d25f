/*
 * The event inside a SummaryInfo: identifiers plus a mutable EventFunction list that starts empty,
 * printed by toString under the name Event.
 */
package app.device.query

data class Event2(
    val solsalixId: String,
    val uid: Int,
    val idx: Int,
    val functions: MutableList<EventFunction> = ArrayList()
) {
    override fun toString(): String =
        "Event(solsalixId=$solsalixId, uid=$uid, idx=$idx, functions=$functions)"
}
