/*
 * Routes the event list fragment's observer and callback results by mode, casting the untyped
 * argument to what each mode expects. Subscription, camera event and favorite updates (modes 0, 3
 * and 4) feed EventViewModel.fetchEvents with pairs of EventQueryFunction callbacks. Date lists
 * (mode 2) redraw the open calendar and load dates. DateItem and EventInfo lists (modes 6 and 7)
 * fill the two adapters and update labels. A Date (mode 13 or any unlisted mode) loads an event
 * range. Modes 1 and 9 return a Boolean, and all others return Unit.
 */
package app.events

import android.text.format.DateFormat
import app.binding.RefreshListBinding
import app.media.AppUtils
import app.time.TimeUtils
import app.events.DayMatcher as EventDateDecorator
import com.drarano.uaprepository.model.EventWithActions
import com.drarano.uaprepository.model.Favorite
import com.drarano.unify.R
import com.drarano.unify.model.UiSubscription
import java.util.Date

class EventFragmentLambda(private val fragment: EventListFragment, private val mode: Int) :
    Function1<Any?, Any> {
    override fun invoke(state: Any?): Any {
        when (mode) {
            0 -> {
                // This runs only when a subscription arrived and the camera event list is loaded.
                // Without details info, it sets isLoading3 and keeps only dateList rows of
                // viewType 2. With details info, events are fetched with subscription.isActive()
                // as the flag.
                val subscription = state as UiSubscription?
                if (subscription != null && fragment.sharedEventViewModel.eventWithActionsLiveData.value != null) {
                    if (!fragment.sharedSubscriptionViewModel.hasDetailsInfo()) {
                        fragment.eventViewModel.isLoading3 = true
                        val list = fragment.eventViewModel.dateList.value
                        if (list != null) {
                            fragment.eventViewModel.dateList.value = list.filter { it.viewType == 2 }
                        }
                    } else {
                        // The ?: emptyList() only covers the value turning null after the check
                        // above. The favorites value is passed as it is, null included.
                        fragment.eventViewModel.fetchEvents(
                            fragment.sharedEventViewModel.eventWithActionsLiveData.value
                                ?: emptyList(),
                            fragment.sharedEventViewModel.favoritesLiveData.value,
                            EventQueryFunction(fragment, 0),
                            EventQueryFunction(fragment, 1),
                            subscription.isActive(),
                            false
                        )
                    }
                }
            }
            // Returns the Boolean from isSupportedCamera instead of Unit. Mode 2 passes this mode
            // to loadDates as its callback.
            1 -> return fragment.sharedEventViewModel.isSupportedCamera(state as String)
            2 -> {
                // A null list does nothing. Otherwise the calendar is redecorated only if a sheet
                // is open, while loadDates runs either way.
                val list = state as List<Date>?
                if (list != null) {
                    val calendarFragment = fragment.calendarFragment
                    if (calendarFragment != null) {
                        // Dates are formatted with DATE_FORMAT and parsed back with parseDates, so
                        // the decorator is built from strings in the same form as those the sheet
                        // gets under KEY_STRING_LIST.
                        val dates = list.map { date ->
                            CalendarFragment.DATE_FORMAT.format(
                                date
                            )
                        }
                        // Old decorators are removed before the new one is added, and
                        // invalidateDecorators redraws them, so each new list replaces the
                        // markings instead of stacking them.
                        calendarFragment.viewBinding.calendarView.removeDecorators()
                        calendarFragment.viewBinding.calendarView.addDecorator(
                            EventDateDecorator(0, CalendarFragment.parseDates(dates.toTypedArray()))
                        )
                        calendarFragment.viewBinding.calendarView.invalidateDecorators()
                    }
                    fragment.eventViewModel.loadDates(
                        list,
                        fragment.sharedSubscriptionViewModel.getMaxStorageDays(),
                        { EventFragmentLambda(fragment, 1)(it) }
                    )
                }
            }
            3 -> {
                var camList = state as List<EventWithActions>?
                if (camList != null) {
                    // The filter runs only when a solsalixId is set. It also replaces each item's
                    // actions as a side effect, so rejected items are narrowed too. Because &&
                    // binds tighter than ||, an item is kept if its own id, uid and idx all match,
                    // or if any action survives.
                    if (fragment.solsalixId.isNotEmpty()) {
                        camList = camList.filter {
                            it.actions = it.actions.filter { action ->
                                action.solsalixId == fragment.solsalixId &&
                                        action.uid == fragment.deviceUid
                            }
                            ((it.event.solsalixId == fragment.solsalixId)
                                    && (it.event.uid == fragment.deviceUid)
                                    && (it.event.idx == fragment.deviceIndex)
                                    || it.actions.isNotEmpty())
                        }
                    }
                    val title = fragment.sharedDeviceViewModel.getDeviceTitle(
                        fragment.deviceUid,
                        fragment.deviceIndex,
                        fragment.solsalixId
                    )
                    (fragment.viewBinding as RefreshListBinding).titleLabel.text =
                        if (fragment.solsalixId == "") {
                            // An empty solsalixId shows the generic event history string instead
                            // of the device title.
                            fragment.getString(R.string.event_history)
                        } else {
                            title
                        }
                    // The last flag is true whenever a solsalixId is set.
                    fragment.eventViewModel.fetchEvents(
                        camList,
                        fragment.sharedEventViewModel.favoritesLiveData.value,
                        EventQueryFunction(fragment, 2),
                        EventQueryFunction(fragment, 3),
                        fragment.sharedSubscriptionViewModel.hasDetailsInfo(),
                        fragment.solsalixId != ""
                    )
                }
            }
            4 -> {
                // Unlike mode 0, this passes the favorites from the argument. A null or empty
                // favorites list skips fetching.
                val favorites = state as List<Favorite>?
                if (favorites != null && favorites.isNotEmpty() && fragment.sharedEventViewModel.eventWithActionsLiveData.value != null) {
                    // With a solsalixId this applies the same filter as mode 3 to the live camera
                    // info items, so their actions are replaced in place.
                    val camList = if (fragment.solsalixId.isEmpty()) {
                        fragment.sharedEventViewModel.eventWithActionsLiveData.value ?: emptyList()
                    } else {
                        (fragment.sharedEventViewModel.eventWithActionsLiveData.value ?: emptyList()).filter {
                            it.actions = it.actions.filter { action ->
                                action.solsalixId == fragment.solsalixId &&
                                        action.uid == fragment.deviceUid
                            }
                            ((it.event.solsalixId == fragment.solsalixId)
                                    && (it.event.uid == fragment.deviceUid)
                                    && (it.event.idx == fragment.deviceIndex)
                                    || it.actions.isNotEmpty())
                        }
                    }
                    // Uses EventQueryFunction modes 4 and 5, where mode 3 uses 2 and 3 and mode 0
                    // uses 0 and 1.
                    fragment.eventViewModel.fetchEvents(
                        camList,
                        favorites,
                        EventQueryFunction(fragment, 4),
                        EventQueryFunction(fragment, 5),
                        fragment.sharedSubscriptionViewModel.hasDetailsInfo(),
                        fragment.solsalixId != ""
                    )
                }
            }
            // Redraws every row of subAdapter without submitting new data.
            5 -> fragment.subAdapter.notifyDataSetChanged()
            6 -> {
                val items = state as List<DateItem>
                // The selected DateItem is used first. If no item is selected, the stored
                // calendarState is used, and if neither exists the current date is used.
                items.find { it.isSelected }.let {
                    val calendarState = it ?: fragment.eventViewModel.calendarState

                    // now drives both labels. For today, the empty label reads the today string
                    // and refreshLayout is enabled. Other days show the date as yyyy / MM / dd and
                    // disable refreshLayout.
                    val now = calendarState?.date ?: Date()
                    // The list is copied into a MutableList<Any>, which is why readers of
                    // eventAdapter.currentList cast rows back to DateItem.
                    fragment.eventAdapter.submitList(items.toMutableList<Any>())

                    (fragment.viewBinding as RefreshListBinding).run {
                        // update empty text
                        emptyLabel.text =
                            if (TimeUtils.isToday(now)) {
                                (fragment.getString(R.string.today))
                            } else {
                                DateFormat.format(
                                    "yyyy / MM / dd",
                                    now
                                ).toString()
                            }
                        // update refresh layout state
                        refreshLayout.isEnabled =
                            TimeUtils.isToday(now)
                        // update sub label
                        if (calendarState?.isContain == true) {
                            // The subtitle shows only when calendarState.isContain is true, and a
                            // null state hides it. Mode 7 toggles the same label from the event
                            // list.
                            AppUtils.showView(subtitleLabel)
                        } else {
                            AppUtils.hideView(subtitleLabel)
                        }
                    }
                }
            }
            7 -> {
                val items = state as List<EventInfo>
                (fragment.viewBinding as RefreshListBinding).run {
                    // Divider and subtitle hide when there are no events or the only event has
                    // viewType 1. For example, one row of viewType 1 hides them, while one row of
                    // viewType 2 shows them.
                    when {
                        items.isEmpty() -> {
                            AppUtils.hideView(divider)
                            AppUtils.hideView(subtitleLabel)
                        }
                        items.size == 1 && items.all { it.viewType == 1 } -> {
                            AppUtils.hideView(divider)
                            AppUtils.hideView(subtitleLabel)
                        }
                        else -> {
                            AppUtils.showView(divider)
                            AppUtils.showView(subtitleLabel)
                        }
                    }
                    // Any refresh in progress ends once a list arrives, empty or not.
                    refreshLayout.isRefreshing = false
                }
                val dataList = items.toList()
                fragment.subAdapter.submitList(dataList)
                // pageIndex holds the list size that last ran this block, so it runs only when the
                // list grows past it. For example, going from 0 to 12 rows runs it and stores 12,
                // another 12-row list skips it, and a 20-row list runs it again.
                if (fragment.eventViewModel.pageIndex < items.size) {
                    // EventFragmentRunnable mode 0 scrolls itemList to the top after a delay of
                    // 200.
                    fragment.runDelayed(EventFragmentRunnable(fragment, 0), 200)
                    fragment.eventViewModel.pageIndex = items.size
                    // Clip actions and event ranges are requested for positions 0 to 5, as
                    // EventListScrollListener mode 0 does for the visible range once scrolling
                    // stops.
                    fragment.sharedEventViewModel.selectClipActions(
                        0,
                        5,
                        SubscriptionLambda(fragment, 0)
                    )
                    EventListFragment.reloadEventRange(fragment, 0, 5)
                }
                // This is scheduled for every list, growing or not. EventFragmentRunnable mode 1
                // then hides the bottom progress for event links.
                fragment.runDelayed(EventFragmentRunnable(fragment, 1), 3000)
            }
            8 -> {
                (fragment.viewBinding as RefreshListBinding).run {
                    // A null argument counts as false, so the bottom row shows unless the value is
                    // exactly true.
                    val isAll = state as Boolean? == true

                    if (isAll) {
                        AppUtils.hideView(bottomRow)
                    } else {
                        AppUtils.showView(bottomRow)
                    }
                }
            }
            // Behaves like mode 1.
            9 -> return fragment.sharedEventViewModel.isSupportedCamera(state as String)
            10 -> {
                val sharedVM = fragment.sharedEventViewModel
                // Falls back to the current date when no calendar day is selected or the list is
                // unset. The shared date is updated before eventUseCase runs.
                val date = fragment.eventViewModel.calendarDays.value?.firstOrNull {
                    it.isSelected
                }?.date ?: Date()
                sharedVM.updateSelectedDate(date)
                fragment.eventViewModel.eventUseCase.invoke()
            }
            // Passes the fragment's solsalixId, device uid and index, while mode 12 invokes
            // deviceRepository with no arguments.
            11 -> fragment.eventViewModel.dateRepository.invoke(
                fragment.solsalixId,
                fragment.deviceUid,
                fragment.deviceIndex
            )
            12 -> fragment.eventViewModel.deviceRepository.invoke()
            else -> {
                // Reached through mode 13 from CalendarPickerLambda and by any unlisted mode, so
                // the argument must be a Date. The same date is passed as both start and end. The
                // stream loader is used when no solsalixId is set.
                val date = state as Date
                if (fragment.solsalixId.isEmpty()) {
                    fragment.sharedEventViewModel.loadEventRangeByStream(
                        date,
                        date,
                        fragment.sharedSubscriptionViewModel.getMaxStorageDays()
                    )
                } else {
                    fragment.sharedEventViewModel.loadEventRange(
                        fragment.solsalixId,
                        fragment.deviceUid,
                        date,
                        date,
                        fragment.sharedSubscriptionViewModel.getMaxStorageDays()
                    )
                }
            }
        }
        // Every mode except 1 and 9 ends here with Unit.
        return Unit
    }
}
