/*
 * Holds one event-list row. viewType tells a header row apart from an event row that carries its
 * child actions.
 */
package app.events

import types.EventType2

data class EventInfo(
    val timeStamp: Long,
    val eventType: EventType2,
    val deviceName: String,
    val deviceImg: Int,
    val eventMessage: String,
    val childEvents: List<ChildEvent>,
    val isSelected: Boolean,
    val solsalixId: String,
    val eid: Int,
    val viewType: Int
) {
    companion object {
        const val HEADER = 1
        const val CHILD = 2
    }

    /**
     * Prints viewType as Header, Child, or the text null for any other value, rather than as the
     * raw number.
     */
    override fun toString(): String {
        return "EventInfo(timeStamp=$timeStamp, eventType=$eventType, deviceName=$deviceName, deviceImg=$deviceImg, eventMessage=$eventMessage, childEvents=$childEvents, isSelected=$isSelected, solsalixId=$solsalixId, eid=$eid, viewType=${
            when (viewType) {
                HEADER -> "Header"
                CHILD -> "Child"
                else -> "null"
            }
        })"
    }
}
