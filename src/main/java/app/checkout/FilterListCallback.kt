package app.checkout

import io.reactivex.rxjava3.functions.Consumer
import app.events.EventInfo
import com.drarano.unify.ui.event.filter.checkout.FilterCheckOutViewModel

class FilterListCallback(val viewModel: FilterCheckOutViewModel, val index: Int) : Consumer<Any> {
    /**
     * Both index values store the received list in checkOutResult, and null is stored as it is.
     */
    override fun accept(received: Any?) {
        val list = received as List<EventInfo>?
        when (this.index) {
            0 -> this.viewModel.checkOutResult.setValue(list)
            else -> this.viewModel.checkOutResult.setValue(list)
        }
    }
}

/** FilterCheckOutHandler's name for the consumer that stores the built list in checkOutResult. */
typealias CheckOutResultConsumer = FilterListCallback
