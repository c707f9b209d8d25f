/*
 * Connects RxJava event streams to SharedEventViewModel: the constructor's kind picks one branch
 * in each of test, apply and accept, and every branch reads or writes that view model. test
 * filters EventWithActions against the UiEventFilter held in calendarStateLiveData. apply stores
 * event metadata or favorites and re-selects events, or starts an API call. accept pushes results
 * into LiveData or stores errors in lastError.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

import app.media.DebugLog
import com.drarano.uaprepository.getEventMeta
import com.drarano.uaprepository.getFavoriteList
import com.drarano.uaprepository.model.EventMeta
import com.drarano.uaprepository.model.Favorite
import com.drarano.uaprepository.model.EventWithActions
import com.drarano.uaprepository.utils.log
import com.drarano.unify.ui.activity.SharedEventViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EventViewModelHandler(private val kind: Int,
                            private val viewModel: SharedEventViewModel) : Consumer<Any>, Function<Any, Any>, Predicate<Any> {

    /**
     * A null filter, or an empty field within it, lets every event pass.
     */
    override fun test(it: Any): Boolean = (it as EventWithActions).let {
                when (kind) {
                    // Kind 13 keeps events whose eid is a key of the filter's eid map, and kind 14
                    // matches the event's name against the uid keys.
                    13 -> (viewModel.calendarStateLiveData.value as UiEventFilter?)?.eid?.takeIf { filter ->
                        filter.isNotEmpty()
                    }?.run { containsKey(it.event.eid) } ?: true
                    14 -> (viewModel.calendarStateLiveData.value as UiEventFilter?)?.uid?.takeIf { filter ->
                        filter.isNotEmpty()
                    }?.run { containsKey(it.event.name) } ?: true
                    else -> (viewModel.calendarStateLiveData.value as UiEventFilter?)?.recordType?.takeIf { filter ->
                        filter.isNotEmpty()
                    }?.run {
                        // Passes when any action's streamType is in the recordType filter, so an
                        // event with no actions is dropped whenever that filter is set.
                        it.actions.fold(false) { e, item -> item.streamType in this || e }
                    } ?: true
                }
            }


    override fun apply(it: Any) = when (kind) {
        // Refills the existing metadata list in place, then re-runs selectMyEvents on the loaded
        // events, or on an empty list when none are loaded yet.
        1 -> (it as List<EventMeta>).let { eventMetas ->
            viewModel.eventMetas.run {
                clear()
                addAll(eventMetas)
            }
            viewModel.selectMyEvents(viewModel.eventWithActionsLiveData.value ?: emptyList())
        }
        3 -> (it as List<Favorite>).let { favorites ->
            viewModel.favoritesLiveData.postValue(favorites)
        }
        // Kinds 4 and 11 ignore the Unit trigger and return the API call's result to the next
        // stage.
        4 -> (it as Unit).run { viewModel.openApi.getFavoriteList() }
        11 -> (it as Unit).run { viewModel.openApi.getEventMeta() }
        12 -> (it as List<EventWithActions>).run { viewModel.selectMyEvents(this) }
        18 -> (it as List<EventMeta>).let { eventMetas ->
            viewModel.replaceEventMetas(eventMetas)
            viewModel.selectMyEvents(viewModel.eventWithActionsLiveData.value ?: emptyList())
        }
        22 -> (it as List<EventWithActions>).let { list ->
            viewModel.selectMyEvents(list)
        }
        else -> (it as List<EventMeta>).let { eventMetas ->
            viewModel.eventMetas.run {
                clear()
                addAll(eventMetas)
            }
            viewModel.selectMyEvents(viewModel.eventWithActionsLiveData.value ?: emptyList())
        }
    }

    override fun accept(it: Any) {

        when (kind) {
            2 -> {
                // The list is stored before loadEventDates is called, so that call can read the
                // new events.
                viewModel.eventWithActionsLiveData.value = it as List<EventWithActions>
                viewModel.loadEventDates()
            }
            5 -> viewModel.favoritesLiveData.value = it as List<Favorite>
            // Builds a new formatter for each eight-digit year-month-day string, and a malformed
            // entry makes parse throw ParseException, which ends the map.
            7 -> (it as List<String>).map { SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).parse(it) }
                .let { viewModel.eventDatesLiveData.value = it as List<Date> }
            6 -> (it as List<EventMeta>).let { metas -> viewModel.eventMetas.run {
                clear()
                addAll(metas)
            } }
            // Errors are stored in lastError for its observers.
            8 -> (it as Throwable).run { viewModel.lastError.value = it }
            9 -> (it as List<String>).map { SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).parse(it) }
                .let { viewModel.eventDatesLiveData.value = it as List<Date> }

            10 -> (it as Throwable).run { viewModel.lastError.value = it }
            // Kinds 17, 24 and 27 log the error before storing it, while 8, 10, 21 and unlisted
            // kinds only store it.
            17 -> (it as Throwable).also { t ->
                t.log()
                viewModel.lastError.value = t
            }
            19 -> {
                viewModel.eventWithActionsLiveData.value = it as List<EventWithActions>
                viewModel.loadEventDates()
            }
            20 -> viewModel.favoritesLiveData.value = it as List<Favorite>
            24 -> (it as Throwable).also { t ->
                t.log()
                viewModel.lastError.value = t
            }
            // Kind 26 stores the events without calling loadEventDates, unlike kinds 2 and 19.
            26 -> viewModel.eventWithActionsLiveData.value = it as List<EventWithActions>
            27 -> (it as Throwable).also { t ->
                t.log()
                viewModel.lastError.value = t
            }
            21 -> (it as Throwable).run { viewModel.lastError.value = it }
            else -> (it as Throwable).run { viewModel.lastError.value = it }
        }


    }


}
