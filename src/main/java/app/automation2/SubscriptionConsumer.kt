/*
 * Handles subscription results that arrive untyped and casts them according to branch, so a value
 * of the wrong type throws ClassCastException. Branches 0 and 3 publish the Optional's data to
 * subscriptionLiveData and report true. Branch 1 and the fallback log the Throwable, store it in
 * lastError and report false. Branch 2 starts a background reload and passes the created
 * subscription to the callback. A null callback is skipped on every path.
 */
package app.automation2

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import com.drarano.unify.model.UiSubscription

import app.managemain.MultiHandler
import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.model.CreatePromotionPlanSubscription
import com.drarano.uaprepository.getBillingExtensionList
import com.drarano.uaprepository.getProductList
import com.drarano.uaprepository.getSubscriptionHistory
import com.drarano.uaprepository.utils.log
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel

// Subscription result callbacks; branch selects which one runs
class SubscriptionConsumer : Consumer<Any> {
    val viewModel: SharedSubscriptionViewModel
    val callback: Function1<*, *>?
    val branch: Int

    /**
     * Branch 4 matches none of the explicit checks, so this constructor always builds the fallback
     * error handler.
     */
    constructor(callback: Function1<*, *>?, viewModel: SharedSubscriptionViewModel) { this.viewModel = viewModel; this.callback = callback; this.branch = 4 }
    constructor(viewModel: SharedSubscriptionViewModel, callback: Function1<*, *>?, branch: Int) { this.viewModel = viewModel; this.callback = callback; this.branch = branch }
    override fun accept(s: Any) {
        if (branch == 0) {
            val it = s as Optional<*>
            // A null data value is stored as null, which clears the live subscription.
            viewModel.subscriptionLiveData.value = it.data as UiSubscription?
            (callback as? (Any?) -> Unit)?.invoke(true)
        } else if (branch == 1) {
            val error = s as Throwable
            error.log()
            viewModel.lastError.value = error
            (callback as? (Any?) -> Unit)?.invoke(false)
        } else if (branch == 2) {
            val subscription = s as CreatePromotionPlanSubscription
            val repository = viewModel.openApi
            // reload history, products and billing extensions off the main thread
            val request = Flowable.zip(repository.getSubscriptionHistory(), repository.getProductList(), repository.getBillingExtensionList(), SubscriptionCallback(viewModel, 21)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            val onSuccess = SubscriptionCallback(viewModel, 22)
            val onError = MultiHandler(28)
            // The subscription is kept in the view model's disposables. The callback below runs
            // right away, without waiting for the reload to finish.
            viewModel.disposables.add(request.subscribe(onSuccess, onError))

            (callback as? (Any?) -> Unit)?.invoke(subscription)
        } else if (branch == 3) {
            val it = s as Optional<*>
            viewModel.subscriptionLiveData.value = it.data as UiSubscription?
            (callback as? (Any?) -> Unit)?.invoke(true)
        } else {
            val error = s as Throwable
            (callback as? (Any?) -> Unit)?.invoke(false)
            error.log()
            viewModel.lastError.value = error
        }
    }

}
