/*
 * Filters events and their actions down to those tied to one device, then hands them to a
 * background builder whose output goes to the delete view model. The public constructor fixes kind
 * 0 and an EventListFragment target, which the kind 0 branch casts back.
 */
package app.devices.ui

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.ui.base.BaseFragment
import app.events.EventInfo
import com.drarano.uaprepository.model.EventWithActions

/**
 * Kind is fixed by the constructor used: 0 for an EventListFragment. Kind 1, for an
 * EventActionsFragment the tree lacks, stands in EventDeleteLambdaLibraryParts.kt, kept out.
 */
class EventDeleteLambda private constructor(
    val kind: Int,
    val solsalixId: String?,
    val target: BaseFragment<*>,
    val uid: Int,
    val idx: Int
) : Function1<Any?, Any> {

    constructor(solsalixId: String?, fragment: EventListFragment, uid: Int, idx: Int) :
        this(0, solsalixId, fragment, uid, idx)

    override fun invoke(value: Any?): Any = when (kind) {
        0 -> {
            val events = value as List<EventWithActions>?
            if (events != null) {
                // With no solsalixId the list passes through whole. Otherwise each event's actions
                // are first cut to those with the same solsalixId and uid, without comparing idx.
                // This reassignment changes the objects even for events that are then dropped.
                val filteredEvents = if (solsalixId.isNullOrEmpty()) {
                    events
                } else {
                    events.mapNotNull { eventWithActions ->
                        eventWithActions.actions = eventWithActions.actions.filter { action ->
                            action.solsalixId == solsalixId && action.uid == uid
                        }
                        // Kotlin binds && before ||, so an event is kept if its own solsalixId,
                        // uid and idx all match, or if any action survived. Example: for A, uid 3,
                        // idx 1, an event for A/3/2 is kept only if one of its actions is A/3.
                        if (eventWithActions.event.solsalixId == solsalixId &&
                            eventWithActions.event.uid == uid &&
                            eventWithActions.event.idx == idx ||
                            eventWithActions.actions.isNotEmpty()
                        ) eventWithActions else null
                    }
                }
                val eventListFragment = target as EventListFragment
                val deleteViewModel = eventListFragment.deleteViewModel
                val currentEventsList = eventListFragment.sharedEventViewModel.favoritesLiveData.value
                val findEvent = DeviceActionLambda(eventListFragment, 0)
                val findAction = DeviceActionLambda(eventListFragment, 1)
                val zipFunc = EventItemsBuilder(filteredEvents, findAction, deleteViewModel, findEvent, currentEventsList, 0)
                val single = Observable.fromCallable(zipFunc).map { it as List<EventInfo> }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                // A result that fails the cast in map is handled like any builder error: its stack
                // trace is printed.
                single.subscribe(EventListConsumer(deleteViewModel, 1), Throwable::printStackTrace)
            }
            Unit
        }
        // Kind 1 (EventActionsFragment) stands in EventDeleteLambdaLibraryParts.kt, kept out.
        else -> Unit
    }
}
