package app.automation2

import io.reactivex.rxjava3.functions.Consumer

import com.drarano.unify.ui.activity.SharedEventViewModel
import java.util.Date

// Rx callback selected by [d]: 0 stores the loaded events, any other value only re-observes the date.
class EventLoadCallback(val model: SharedEventViewModel, val date: Date, val d:Int): Consumer<Any> {
    override fun accept(t: Any) {
        if (d == 0) {
            // Appends without clearing, so metas from earlier loads stay, and observing starts
            // only after the append.
            model.eventMetas.addAll(t as List<Nothing>)
            model.observeEventsByDate(date)
        } else {
            model.observeEventsByDate(date)
        }
    }
}
