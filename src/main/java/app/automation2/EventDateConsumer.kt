/*
 * Merges fetched event dates into the view model. It records the queried dates as pending, parses
 * each returned yyyyMMdd string, appends the parsed dates to those already held, and stores the
 * result sorted.
 */
package app.automation2

import com.drarano.unify.ui.activity.SharedEventViewModel
import reactive.Consumer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EventDateConsumer(
    val viewModel: SharedEventViewModel,
    val queryList: List<String>,
    val variant: Int
) : Consumer<List<String>> {
    // Every variant applies the same update.
    override fun accept(holdingEventDates: List<String>) {
        viewModel.pendingDates.addAll(queryList)
        val obtainEventDates = holdingEventDates.map {
            // A string not in this form makes parse throw, which ends accept after pendingDates
            // has already grown.
            SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).parse(it) as Date
        }

        val updatedEventDates = arrayListOf<Date>()
        viewModel.eventsLiveData.value?.let {
            updatedEventDates.addAll(it)
        }
        updatedEventDates.addAll(obtainEventDates)
        updatedEventDates.sort()
        viewModel.eventsLiveData.value = updatedEventDates
    }
}
