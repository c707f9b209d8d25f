/*
 * Builds a MyEvent summary for each Event, and the list form maps every event through the
 * single-event form. The uid, idx and name fields come from the first entry of meta.conditions
 * when it has them, otherwise from meta itself. The eventId comes from generateEventId(), the same
 * call MyAction.from uses, so actions link to their event.
 */
package com.drarano.uaprepository.model

/**
 * The data class contain the data from an [Event]
 */
data class MyEvent(
    val eventId: String = "empty",
    val solsalixId: String = "empty",
    val uid: Int = -1,
    val idx: Int = -1,
    val eid: Int = -1,
    val name: String = "empty",
    val model: String = "empty",
    val timestamp: Long = 0,
    val isParent: Boolean = false,
) {
    companion object {
        /**
         * Convert [Event] to [MyEvent]
         */
        fun from(event: Event): MyEvent {
            // uid and idx try the first condition's status, then its setting, then meta, and fall
            // back to 0. For example, with no conditions and a null meta.uid, uid is 0.
            return MyEvent(
                eventId = event.generateEventId(),
                solsalixId = event.solsalixId,
                uid = event.meta.conditions?.firstOrNull()?.x?.status?.uid ?: event.meta.conditions?.firstOrNull()?.x?.setting?.uid ?: event.meta.uid ?: 0,
                idx = event.meta.conditions?.firstOrNull()?.x?.status?.idx ?: event.meta.conditions?.firstOrNull()?.x?.setting?.idx ?: event.meta.idx ?: 0,
                name = event.meta.conditions?.firstOrNull()?.name ?: event.meta.name,
                model = event.model,
                timestamp = event.timestamp,
                eid = event.eid,
                isParent = event.meta.conditions.isNullOrEmpty()
            )
        }

        /**
         * Convert list of [Event] to list of [MyEvent]
         */
        fun from(eventList: List<Event>): List<MyEvent> {
            // This gives one MyEvent per input, in the same order, and an empty list for an empty
            // input.
            return eventList.map {
                MyEvent.from(it)
            }
        }
    }
}

/**
 *  flow
 *  event1(eventId)
 *  ---> action1(actionId)
 *  ---> action2(actionId)
 *
 *  event2(eventId)
 *  ---> action1(actionId)
 *  ---> action2(actionId)
 *  ---> action3(actionId)
 *
 *  event3(eventId)
 */
