package app.devices.ui

import app.events.EventInfo
import com.drarano.unify.ui.event.delete.EventDeleteViewModel

class EventListConsumer(@JvmField val viewModel: EventDeleteViewModel, @JvmField val type: Int) :
    U9.d_2<List<EventInfo>> {
    override fun d(value: List<EventInfo>) {
        when (this.type) {
            0 -> this.viewModel.deleteResult.value = value
            else -> this.viewModel.deleteResult.value = value
        }
    }
}
