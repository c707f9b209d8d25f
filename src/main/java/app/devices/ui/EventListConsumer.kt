/*
 * Stores each emitted event list as the view model's deleteResult value; both branches do the
 * same, so type changes nothing.
 */
package app.devices.ui

import app.events.EventInfo
import io.reactivex.rxjava3.functions.Consumer
import com.drarano.unify.ui.event.delete.EventDeleteViewModel

class EventListConsumer(@JvmField val viewModel: EventDeleteViewModel, @JvmField val type: Int) :
    Consumer<List<EventInfo>> {
    override fun accept(value: List<EventInfo>) {
        when (this.type) {
            0 -> this.viewModel.deleteResult.value = value
            else -> this.viewModel.deleteResult.value = value
        }
    }
}
