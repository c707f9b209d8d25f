/*
 * Rx Consumer that ends a purchase chain on a shared subscription view model. Action 0 handles
 * success, and action 1 or any other value handles failure. Both paths clear the pending billing
 * request. When a promo code was given, both also write an empty code back.
 */
package app.automation2

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import app.managemain.MultiHandler
import com.drarano.uaprepository.Optional
import com.drarano.unify.model.UiSubscription
import com.drarano.uaprepository.getPromotionOffer
import com.drarano.uaprepository.writePromotCode
import com.drarano.uaprepository.utils.log
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel

class PromotionConsumer(private val viewModel: SharedSubscriptionViewModel,
                             private val storeCode: String,
                             private val action: Int): Consumer<Any> {
    override fun accept(p1: Any) {
        when(action) {
            0 -> {
                // The success payload must be an Optional whose data is a UiSubscription or null.
                // Any other type throws ClassCastException.
                val optional = p1 as Optional<*>
                viewModel.subscriptionLiveData.value = optional.data as UiSubscription?
                viewModel.successEvent.value = true
                // With pendingRequest cleared, SubscriptionLambda ignores later purchase sets
                // until a request is pending again.
                viewModel.iabController.pendingRequest = null
                if (storeCode.length > 0) {
                    // The offer fetch runs on the io scheduler and delivers on the main thread.
                    // Its disposable joins the view model's, so it can be disposed with them.
                    viewModel.disposables.add(
                        viewModel.openApi.getPromotionOffer()
                            .map(SubscriptionCallback(viewModel, 19))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(MultiHandler(12), SubscriptionCallback(viewModel, 20))
                    )
                    // Runs right after subscribing, not after the offer arrives.
                    viewModel.openApi.writePromotCode("")
                }
            }
            else -> {
                // Unlike success, failure also turns isLoading off.
                viewModel.successEvent.value = false
                viewModel.isLoading.value = false
                viewModel.iabController.pendingRequest = null
                val throwable = p1 as Throwable
                throwable.log()
                viewModel.lastError.value = throwable
                if (storeCode.length > 0) {
                    viewModel.openApi.writePromotCode("")
                }
            }
        }
    }
}
