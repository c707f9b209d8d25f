/*
 * Builds the rows for an event list from stored events and their actions, either for the
 * event-delete screen (mode 0) or for the filter checkout screen (any other mode). The work runs
 * in call, which returns a List<EventInfo> typed as Any and reads only the constructor arguments.
 * Both branches find the event type by eid, build icons from a device's model and socket type
 * through AppUtils.getDeviceIconResWithDefaults, and take text from the screen's view model. The
 * viewModel argument must match the mode, or its cast throws ClassCastException. The branches
 * differ only in which view model supplies strings and in the filter branch dropping actions whose
 * continueRecording is not 0.
 */
package app.devices.ui

import app.events.ActionMessages
import app.events.ChildEvent
import app.events.EventInfo
import app.eventtypes.ActionType
import types.EventType2
import com.drarano.uaprepository.model.EventWithActions
import com.drarano.uaprepository.model.Favorite
import com.drarano.uaprepository.model.MyAction
import com.drarano.unify.R
import com.drarano.unify.ui.base.BaseViewModel
import com.drarano.unify.ui.event.delete.EventDeleteViewModel
import com.drarano.unify.ui.event.filter.checkout.FilterCheckOutViewModel
import java.util.concurrent.Callable
import app.media.AppUtils

/**
 * Turns each EventWithActions into an EventInfo with one ChildEvent per action. Both resolvers
 * take the (solsalixId, uid, idx) of a device.
 */
class EventItemsBuilder(
    private val eventWithActions: List<EventWithActions>,
    private val socketTypeResolver: (String?, Int, Int) -> String,
    private val viewModel: BaseViewModel,
    private val deviceModelResolver: (String?, Int, Int) -> String,
    private val favorites: List<Favorite>?,
    private val mode: Int,
) : Callable<Any> {

    /**
     * Returns a new list on each call, and the caller has to cast the Any result back to a list of
     * EventInfo. Nothing here changes the inputs, so repeated calls give equal results as long as
     * the resolvers answer the same.
     */
    override fun call(): Any {
        // Only 0 selects the delete branch; every other value, such as 1 or -1, goes to the filter
        // checkout branch.
        return when (mode) {
            0 -> {
                // Delete Event
                val deleteViewModel = viewModel as EventDeleteViewModel
                // Makes one EventInfo per stored event, in input order, and an empty input gives
                // an empty list. The event type is the first EventType2 constant, in declaration
                // order, whose eventIds contain the event's eid. So an eid listed under two
                // constants takes the earlier one, and an unknown eid becomes DETECT.
                eventWithActions.map { eventWithAction ->
                    val eventType =
                        EventType2.values().firstOrNull { it.eventIds.contains(eventWithAction.event.eid) }
                            ?: EventType2.DETECT
                    val model = eventWithAction.event.model
                    // Socket type of the event's own device, used with the event's model only for
                    // the header icon; each action resolves its own below.
                    val socketType = socketTypeResolver(
                        eventWithAction.event.solsalixId,
                        eventWithAction.event.uid,
                        eventWithAction.event.idx
                    )
                    // The header keeps the event's timestamp and name, but its solsalixId and eid
                    // are set to empty and 0 and isSelected to false, whatever the event holds.
                    EventInfo(
                        timeStamp = eventWithAction.event.timestamp,
                        eventType = eventType,
                        deviceName = eventWithAction.event.name,
                        deviceImg = AppUtils.getDeviceIconResWithDefaults(
                            model,
                            socketType,
                            null,
                            defaultIconResId = R.drawable.ic_device_camera,
                            idx = eventWithAction.event.idx
                        ),
                        eventMessage = deleteViewModel.getResString(eventType.labelRes),
                        childEvents = eventWithAction.actions.map { myAction ->
                            val actionType = ActionType.values().firstOrNull {
                                // An action type not found among the ActionType constants falls
                                // back to the first declared constant instead of failing.
                                it.type == myAction.type
                            } ?: ActionType.values().first()
                            // Model of the device the action refers to. An empty result is
                            // replaced by the event's model only when the action points at the
                            // event's own device. For example, an action and an event both at (A,
                            // 1, 0) take the event's model, while an action at (A, 1, 1) keeps the
                            // empty result.
                            val resolvedModel = deviceModelResolver(
                                myAction.solsalixId,
                                myAction.uid,
                                myAction.idx
                            ).let {
                                // All three of solsalixId, uid and idx must match; a match on the
                                // device id alone is not enough.
                                if (it == "" && myAction.solsalixId == eventWithAction.event.solsalixId &&
                                    myAction.uid == eventWithAction.event.uid &&
                                    myAction.idx == eventWithAction.event.idx
                                ) model else it
                            }
                            // Resolved apart from the event's socket type even when the triple is
                            // the same, so the resolver is called again. In the ChildEvent below,
                            // isPinned flattens every favorite's act entries into (solsalixId,
                            // subsUid, timestamp) triples and checks whether this action's triple
                            // is among them. The uid and idx play no part, and the flattening is
                            // redone for each action.
                            val resolvedSocketType = socketTypeResolver(
                                myAction.solsalixId,
                                myAction.uid,
                                myAction.idx
                            )
                            // streamType 1, 2 and 3 each set exactly one of isSdCardStorage,
                            // isCloudStorage and isHDDCardStorage; any other value sets none.
                            // fromLiveView is false. A null favorites list counts as no pin.
                            ChildEvent(
                                subsUid = myAction.subsUid,
                                eventType = actionType,
                                timeStamp = myAction.timestamp,
                                deviceName = myAction.name,
                                deviceModelRes = AppUtils.getDeviceIconResWithDefaults(
                                    resolvedModel,
                                    resolvedSocketType,
                                    null,
                                    defaultIconResId = R.drawable.ic_device_camera,
                                    idx = myAction.idx
                                ),
                                eventMessage = ActionMessages.statusOf(
                                    deleteViewModel, actionType, myAction
                                ),
                                isCloudStorage = myAction.streamType == 2,
                                isSdCardStorage = myAction.streamType == 1,
                                isHDDCardStorage = myAction.streamType == 3,
                                isPinned = favorites?.flatMap { fav -> fav.act.map { Triple(it.solsalixId, it.subsUid, it.timestamp) } }
                                    ?.contains(Triple(myAction.solsalixId, myAction.subsUid, myAction.timestamp)) == true,
                                solsaLixId = myAction.solsalixId,
                                uid = myAction.uid,
                                clipState = MyAction.getClipState(myAction),
                                fromLiveView = false,
                                isViewed = myAction.isViewed
                            )
                        },
                        isSelected = false,
                        solsalixId = "",
                        eid = 0,
                        viewType = 2
                    )
                }
            }
            else -> {
                // Filter Checkout
                val filterViewModel = viewModel as FilterCheckOutViewModel
                // Same row building as the delete branch, except that strings come from the filter
                // checkout view model and only actions with continueRecording equal to 0 become
                // children. An event whose actions are all filtered out still yields an EventInfo
                // with an empty childEvents list.
                eventWithActions.map { eventWithAction ->
                    val eventType =
                        EventType2.values().firstOrNull { it.eventIds.contains(eventWithAction.event.eid) }
                            ?: EventType2.DETECT
                    val model = eventWithAction.event.model
                    val socketType = socketTypeResolver(
                        eventWithAction.event.solsalixId,
                        eventWithAction.event.uid,
                        eventWithAction.event.idx
                    )
                    EventInfo(
                        timeStamp = eventWithAction.event.timestamp,
                        eventType = eventType,
                        deviceName = eventWithAction.event.name,
                        deviceImg = AppUtils.getDeviceIconResWithDefaults(
                            model,
                            socketType,
                            null,
                            defaultIconResId = R.drawable.ic_device_camera,
                            idx = eventWithAction.event.idx
                        ),
                        eventMessage = filterViewModel.getResString(eventType.labelRes),
                        childEvents = eventWithAction.actions.filter { it.continueRecording == 0 }
                            .map { myAction ->
                            val actionType = ActionType.values().firstOrNull {
                                it.type == myAction.type
                            } ?: ActionType.values().first()
                            val resolvedModel = deviceModelResolver(
                                myAction.solsalixId,
                                myAction.uid,
                                myAction.idx
                            ).let {
                                // Same fallback as the delete branch: the event's model replaces
                                // an empty result only on the event's own (solsalixId, uid, idx).
                                if (it == "" && myAction.solsalixId == eventWithAction.event.solsalixId &&
                                    myAction.uid == eventWithAction.event.uid &&
                                    myAction.idx == eventWithAction.event.idx
                                ) model else it
                            }
                            // Here too a null favorites list leaves isPinned false, and children
                            // from this builder are never marked as coming from live view.
                            val resolvedSocketType = socketTypeResolver(
                                myAction.solsalixId,
                                myAction.uid,
                                myAction.idx
                            )
                            // streamType 1, 2 and 3 map to the SD card, cloud and HDD flags;
                            // other values set none.
                            ChildEvent(
                                subsUid = myAction.subsUid,
                                eventType = actionType,
                                timeStamp = myAction.timestamp,
                                deviceName = myAction.name,
                                deviceModelRes = AppUtils.getDeviceIconResWithDefaults(
                                    resolvedModel,
                                    resolvedSocketType,
                                    null,
                                    defaultIconResId = R.drawable.ic_device_camera,
                                    idx = myAction.idx
                                ),
                                eventMessage = ActionMessages.statusOf(
                                    filterViewModel, actionType, myAction
                                ),
                                isCloudStorage = myAction.streamType == 2,
                                isSdCardStorage = myAction.streamType == 1,
                                isHDDCardStorage = myAction.streamType == 3,
                                solsaLixId = myAction.solsalixId,
                                uid = myAction.uid,
                                clipState = MyAction.getClipState(myAction),
                                isPinned = favorites?.flatMap { fav -> fav.act.map { Triple(it.solsalixId, it.subsUid, it.timestamp) } }
                                    ?.contains(Triple(myAction.solsalixId, myAction.subsUid, myAction.timestamp)) == true,
                                fromLiveView = false,
                                isViewed = myAction.isViewed
                            )
                        },
                        isSelected = false,
                        solsalixId = "",
                        eid = 0,
                        viewType = 2
                    )
                }
            }
        }
    }
}
