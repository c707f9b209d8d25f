package app.automation2

import io.reactivex.rxjava3.functions.Consumer

import app.managemain.MultiHandler
import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.getPromotionOffer
import com.drarano.uaprepository.writePromotCode
import com.drarano.uaprepository.utils.log
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel

class PromotionConsumer(private val viewModel: SharedSubscriptionViewModel,
                             private val storeCode: String,
                             private val action: Int): Consumer<Any> {
    /**
     * Action 0 handles success with an Optional. Any other action handles a Throwable. Both paths
     * clear pendingRequest.
     */
    override fun accept(p1: Any) {
        when(action) {
            0 -> {
                val optional = p1 as Optional<*>
                viewModel.subscriptionLiveData.value = optional.data
                viewModel.successEvent.value = true
                viewModel.iabController.pendingRequest = null
                // Only a non-empty stored code starts the promotion-offer request. The stored code
                // is then overwritten with an empty string.
                if (storeCode.length > 0) {
                    val source = da.f_2(
                        da.e_2(viewModel.repository.getPromotionOffer(), SubscriptionCallback(viewModel, 19), 1).g(ma.f_2.c),
                        R9.b_2.a(), 0)
                    val observer = Y9.b_2(MultiHandler(12), SubscriptionCallback(viewModel, 20), 1)
                    source.e(observer)
                    viewModel.disposables.a(observer)
                    viewModel.repository.writePromotCode("")
                }
            }
            else -> {
                viewModel.successEvent.value = false
                viewModel.isLoading.value = false
                viewModel.iabController.pendingRequest = null
                val throwable = p1 as Throwable
                throwable.log()
                viewModel.eventRepository.value = throwable
                // Failure also overwrites a non-empty stored code, but no offer is requested.
                if (storeCode.length > 0) {
                    viewModel.repository.writePromotCode("")
                }
            }
        }
    }
}
