package app.checkout

import U9.d_2
import app.events.EventInfo
import com.drarano.unify.ui.event.filter.checkout.FilterCheckOutViewModel

class FilterListCallback(val viewModel: FilterCheckOutViewModel, val index: Int) : d_2<Any?> {
    /**
     * Both index values store the received list in checkOutResult, and null is stored as it is.
     */
    override fun d(received: Any?) {
        val list = received as List<EventInfo>?
        when (this.index) {
            0 -> this.viewModel.checkOutResult.setValue(list)
            else -> this.viewModel.checkOutResult.setValue(list)
        }
    }
}
