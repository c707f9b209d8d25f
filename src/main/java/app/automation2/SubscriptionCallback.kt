/*
 * Supplies stages for SharedSubscriptionViewModel's Rx pipelines, with the kind number choosing
 * the stage for the one-argument Function and the Consumer. The Function branches fetch the latest
 * plan, billing extensions or subscription history, or convert results into UiSubscription. The
 * Consumer branches publish those results or record errors. The BiFunction and Function3 ignore
 * kind and merge zipped sources. The view model's subscriptionCache links the stages: the
 * combiners and the default Function branch write the billing extension list, and kinds 2, 16 and
 * 24 read it, so a conversion sees only extensions written before it runs.
 */
package app.automation2

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Function3

import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.getBillingExtensionList
import com.drarano.uaprepository.getLatestPlan
import com.drarano.uaprepository.getSubscriptionHistory
import com.drarano.uaprepository.model.BillingExtension
import com.drarano.uaprepository.model.Product
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.uaprepository.model.State
import com.drarano.uaprepository.model.Subscription
import com.drarano.uaprepository.utils.log
import com.drarano.uaprepository.writeNeverSubscription
import com.drarano.uaprepository.writePromotionOffer
import com.drarano.unify.model.UiProduct
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel

class SubscriptionCallback(val viewModel: SharedSubscriptionViewModel, val kind: Int) :
    Function<Any, Any>,
    Consumer<Any>,
    BiFunction<Any, Any, Any>,
    Function3<Any, Any, Any, Any> {
    /**
     * Combiner for the zip built in kind 6. It caches the extensions first, then converts the
     * Optional's subscription, which may be null.
     */
    override fun apply(t1: Any, t2: Any): Any {
        val subscription = t1 as Optional<*>
        val list = t2 as List<BillingExtension>
        viewModel.subscriptionCache = list
        return SharedSubscriptionViewModel.toUiSubscription(subscription.data as Subscription?, list)
    }

    override fun apply(t: Any): Any {
        return when (kind) {
            // postValue is used, so this stage may run off the main thread.
            0 -> (t as List<Product>).let {
                viewModel.iabController.setProducts(it)
                viewModel.productsLiveData.postValue(UiProduct.fromProduct(it))
                Unit
            }

            1 -> viewModel.openApi.getLatestPlan()
            2 -> SharedSubscriptionViewModel.toUiSubscription(
                (t as Optional<*>).data as Subscription?,
                viewModel.subscriptionCache
            )

            // zip emits only after both the plan and the extension list (fetched with true) have
            // emitted; a SubscriptionCallback of kind 7 supplies the BiFunction combiner.
            6 -> {
                val repository = viewModel.openApi
                Flowable.zip(
                    repository.getLatestPlan(),
                    repository.getBillingExtensionList(true),
                    SubscriptionCallback(viewModel, 7)
                )
            }

            // Stores the list and writes "1" when isNewUserFreeTrial is true, else "0". It then
            // re-emits the subscriptions one by one, so an empty list yields an empty Flowable.
            9 -> {
                val subscriptions = t as List<Subscription>
                viewModel.subscriptions = subscriptions
                if (viewModel.isNewUserFreeTrial()) {
                    viewModel.openApi.writeNeverSubscription("1")
                } else {
                    viewModel.openApi.writeNeverSubscription("0")
                }
                Flowable.fromIterable(subscriptions)
            }

            13 -> viewModel.openApi.getBillingExtensionList()

            15 -> viewModel.openApi.getSubscriptionHistory()
            16 -> (t as List<Subscription>).let {
                viewModel.subscriptions = it
                // Prefer the active subscription, then the last one, then the first one
                val latestSubscription =
                    it.find { subscription -> subscription.state == State.ACTIVE }
                        ?: it.find { subscription -> subscription.isLast }
                        ?: it.firstOrNull()
                // An empty list leaves latestSubscription null, and null is still passed to the
                // conversion.
                SharedSubscriptionViewModel.toUiSubscription(
                    latestSubscription,
                    viewModel.subscriptionCache
                )
            }

            // Returns Unit, so downstream gets no payload, only a signal that the write was
            // issued.
            19 -> {
                viewModel.openApi.writePromotionOffer(t as List<PromotionOffer>)
                Unit
            }

            23 -> viewModel.openApi.getLatestPlan()
            24 -> SharedSubscriptionViewModel.toUiSubscription(
                (t as Optional<*>).data as Subscription?, viewModel.subscriptionCache
            )

            else -> (t as List<BillingExtension>).let {
                // Any Function kind not listed, including 7, treats the input as billing
                // extensions, caches them and returns Unit.
                viewModel.subscriptionCache = it
                Unit
            }
        }
    }

    /**
     * Kinds 3, 8, 17 and the default publish the Optional's UiSubscription, which may be null.
     * Kinds 4, 11, 12, 18 and 20 log the throwable and store it in lastError.
     */
    override fun accept(t: Any) {
        when (kind) {
            3 -> viewModel.subscriptionLiveData.value = (t as Optional<*>).data as UiSubscription?
            4 -> {
                viewModel.lastError.value = t as Throwable
                t.log()
            }

            // dataLoaded becomes true only after a subscription result, and kind 12 sets it
            // false on error.
            8 -> {
                viewModel.subscriptionLiveData.value =
                    (t as Optional<*>).data as UiSubscription?
                viewModel.dataLoaded.value = true
            }

            // Kind 10 only forwards the pending flag.
            10 -> viewModel.pendingLiveData.value = t as Boolean
            11 -> {
                (t as Throwable).log()
                viewModel.lastError.value = t
            }

            12 -> {
                viewModel.dataLoaded.value = false
                (t as Throwable).log()
                viewModel.lastError.value = t
            }

            // Kinds 17 and 18 are counterparts (the detail page's free trial request): success sets
            // successEvent true and failure sets it false.
            17 -> {
                viewModel.subscriptionLiveData.value = (t as Optional<*>).data as UiSubscription?
                viewModel.successEvent.value = true
            }
            18 -> {
                viewModel.successEvent.value = false
                (t as Throwable).log()
                viewModel.lastError.value = t
            }


            20 -> {
                (t as Throwable).log()
                viewModel.lastError.value = t
            }

            else -> viewModel.subscriptionLiveData.value = (t as Optional<*>).data as UiSubscription?
        }
    }

    /**
     * Expects subscriptions, products and billing extensions in that argument order, and fails at
     * the cast on any other order.
     */
    override fun apply(
        t1: Any,
        t2: Any,
        t3: Any
    ): Any
    {
        return when (kind) {

            else -> (t1 as List<Subscription>).let { subscriptions ->
                this.viewModel.subscriptions = subscriptions
                (t2 as List<Product>).let { products ->
                    this.viewModel.productsLiveData.postValue(UiProduct.fromProduct(products))
                    // The UI products are posted before the controller receives the products.
                    this.viewModel.iabController.setProducts(products)
                    (t3 as List<BillingExtension>).let {
                        // Same priority as kind 16. With [EXPIRED marked last, ACTIVE] it picks
                        // the ACTIVE one; with no active or last entry it takes the first; an
                        // empty list gives null.
                        val latestSubscription =
                            subscriptions.find { subscription -> subscription.state == State.ACTIVE }
                                ?: subscriptions.find { subscription -> subscription.isLast }
                                ?: subscriptions.firstOrNull()

                        // The extensions are cached here as well, so later conversions of kinds 2
                        // and 24 use this list.
                        this.viewModel.subscriptionCache = it
                        SharedSubscriptionViewModel.toUiSubscription(
                            latestSubscription,
                            it
                        )
                    }
                }

            }
        }

    }
}
