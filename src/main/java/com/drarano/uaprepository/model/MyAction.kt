package com.drarano.uaprepository.model

/**
 * The data class contain the data of an action from an [Event]
 */
data class MyAction(
    val actionId: String = "empty",
    val solsalixId: String = "empty",
    val uid: Int = -1,
    val idx: Int = -1,
    val type: Int = -1,
    val model: String = "",
    val value: Int = -1,
    val eventId: String = "empty",
    val name: String = "empty",
    val timestamp: Long = -1,
    val streamType: Int = -1,
    val clipState: Int = -1,
    val subsUid: String = "",
    val continueRecording : Int = -1,
    var isViewed:Boolean = false
){
    companion object{
        /**
         * Convert [Event] to 1 or more [MyAction]
         * The [Event]'s [Event.act] may contain multiple actions.
         */
        fun from(event: Event): List<MyAction> {
            // Each entry in act becomes one MyAction, in the same order. An event with an empty
            // act yields an empty list. All actions from one event share its eventId.
            return event.act.map {
                // actionId joins the four fields with no separator. For example, solsalixId "abc",
                // uid 3, idx 1 and timestamp 1000 give "abc311000".
                MyAction(
                    actionId = "${it.solsalixId}${it.action.uid}${it.action.idx}${it.timestamp}",
                    solsalixId = it.solsalixId,
                    uid = it.action.uid,
                    idx = it.action.idx,
                    type = it.action.type,
                    model = it.model,
                    // type 19 carries a volume, type 513 a negated value
                    value = when (it.action.type) {
                        19 -> it.action.metadata.volume
                        // Example: a metadata value of 5 is stored as -5.
                        513 -> it.action.metadata.value * -1
                        else -> it.action.metadata.value
                    },
                    name = it.action.name,
                    eventId = event.generateEventId(),
                    timestamp = it.timestamp,
                    subsUid = it.subsUid,
                    streamType = it.action.metadata.streamType,
                    clipState = it.clipState,
                    continueRecording = it.action.metadata.continueRecording
                )
            }
        }

        /**
         * Convert list of [Event] to list of [MyAction]
         */
        fun from(eventList: List<Event>): List<MyAction> {
            // Flattens the actions of every event, keeping event order and then action order
            // within each event.
            return mutableListOf<MyAction>().also { list ->
                eventList.forEach { list.addAll(MyAction.from(it)) }
            }
        }

        /**
         * Map the raw clip state to [ClipState], falling back to [ClipState.NoReady]
         */
        fun MyAction.getClipState(): ClipState = when (clipState) {
            // Any raw value that matches none of these three cases becomes NoReady.
            ClipState.HasClip.value -> ClipState.HasClip
            ClipState.HasPartialClip.value -> ClipState.HasPartialClip
            ClipState.NoClip.value -> ClipState.NoClip
            else -> ClipState.NoReady
        }

        /** The call form with the action as argument, as the event rows build their clip state. */
        @JvmName("clipStateOf")
        fun getClipState(action: MyAction): ClipState = action.getClipState()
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
