/*
 * Converts stored events with their actions into EventInfo rows, as a Callable whose call does the
 * whole pass. Each event's type is the first EventType2 whose eids contain its eid, or DETECT if
 * none does. Each action becomes a ChildEvent with the first matching ActionType, an icon, a
 * status message from ActionMessages and a flag from ActionMessages.isPinned over the favorites.
 * getSocketType is called once per event and once per action to pick the device icon, and
 * viewModel supplies the event message string.
 */
package app.events

import com.drarano.uaprepository.model.EventWithActions
import com.drarano.uaprepository.model.Favorite
import com.drarano.uaprepository.model.MyAction
import com.drarano.unify.ui.event.main.EventViewModel
import java.util.concurrent.Callable
import types.ActionType
import types.EventType2
import app.media.AppUtils

class EventInfoLoader(
    events: List<EventWithActions>,
    getSocketType: (String, Int, Int) -> String?,
    viewModel: EventViewModel,
    favorites: List<Favorite>?,
    private val isPremium: Boolean
) :
    Callable<List<EventInfo>> {
    /**
     * These four are set in the init block from the constructor parameters of the same names.
     * isPremium alone is declared directly in the constructor.
     */
    private val events: List<EventWithActions>
    private val getSocketType: (String, Int, Int) -> String?
    private val viewModel: EventViewModel
    val favorites: List<Favorite>?
    override fun call(): List<EventInfo> {
        // Holds one EventInfo per input event, in input order, each with viewType CHILD.
        val result = ArrayList<EventInfo>()
        events.forEach { eventWithActions ->
            val eventType = EventType2.values()
                .firstOrNull { it.eids.contains(eventWithActions.event.eid) }
                ?: EventType2.DETECT


            result.add(
                eventWithActions.run {
                    // isSelected, eid and solsalixId are fixed to false, 0 and "" whatever the
                    // event holds.
                    EventInfo(
                        timeStamp = event.timestamp,
                        eventType = eventType,
                        deviceName = event.name,
                        deviceImg = AppUtils.getDeviceIconResWithDefaults(
                            event.model,
                            getSocketType(event.solsalixId, event.uid, event.idx),
                            null,
                            2131231648,
                            event.idx
                        ),
                        eventMessage = viewModel.getResString(eventType.messageRes),
                        childEvents = actions.map { action ->
                            // falls back to the first action type when none matches
                            val eAction = ActionType.values().firstOrNull { it.type == action.type }
                                ?: ActionType.values().first()
                            // Uses the same getSocketType lookup as the parent event, but keyed by
                            // the action's own solsalixId, uid and idx.
                            val socketType = getSocketType(action.solsalixId, action.uid, action.idx)
                            val deviceImg = AppUtils.getDeviceIconResWithDefaults(
                                action.model,
                                socketType,
                                null,
                                2131231648,
                                action.idx
                            )
                            val message = ActionMessages.statusOf(viewModel, eAction, action)
                            // Flattened into (solsalixId, subsUid, timestamp) triples for each
                            // action. It is null when favorites is null, and that null is passed
                            // on to isPinned.
                            val favoriteActs = favorites?.flatMap {
                                it.act.map { act ->
                                    Triple(
                                        act.solsalixId,
                                        act.subsUid,
                                        act.timestamp
                                    )
                                }
                            }
                            // The result fills the ChildEvent argument held here as isVodAction.
                            val isVodAction = ActionMessages.isPinned(
                                favoriteActs,
                                action.solsalixId,
                                action.subsUid,
                                action.timestamp
                            )
                            // Arguments are positional, so their order must match ChildEvent's
                            // constructor. The three streamType flags are true for 2, 1 and 3 in
                            // turn, and any other value leaves all three false.
                            ChildEvent(
                                action.subsUid,
                                eAction,
                                action.timestamp,
                                action.name,
                                deviceImg,
                                message,
                                action.streamType == 2,
                                action.streamType == 1,
                                action.streamType == 3,
                                isVodAction,
                                action.solsalixId,
                                action.uid,
                                with(MyAction) { action.getClipState() },
                                isPremium,
                                action.isViewed
                            )
                        },
                        isSelected = false,
                        eid = 0,
                        solsalixId = "",
                        viewType = EventInfo.CHILD
                    )
                })
        }
        return result
    }

    init {
        this.events = events
        this.getSocketType = getSocketType
        this.viewModel = viewModel
        this.favorites = favorites
    }
}
