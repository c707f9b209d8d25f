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

/**
 * SubscriptionCallback function kind 14 (billing extensions as subscription history), merged by R8: nothing in the app constructs these kinds, and they need members or classes of another version that the tree lacks, so they stay out of the build.
 */
fun SubscriptionCallback.applyLibraryParts(t: Any): Any {
        return when (kind) {
            14 -> (t as List<BillingExtension>).let {
                viewModel.subscriptionCache = it
                Unit
            }
            else -> t
        }
}

/**
 * SubscriptionCallback three-source kind 5 (products from subscriptions), merged by R8: nothing in the app constructs these kinds, and they need members or classes of another version that the tree lacks, so they stay out of the build.
 */
fun SubscriptionCallback.applyLibraryParts(t1: Any, t2: Any, t3: Any): Any {
        return when (kind) {
            5 -> (t1 as List<Subscription>).let { subscriptions ->
                this.viewModel.subscriptions = subscriptions
                (t2 as List<Product>).let { products ->
                    this.viewModel.productsLiveData.postValue(UiProduct.fromProduct(products))
                    // Products reach the UI before the controller here, the reverse of apply kind
                    // 0.
                    this.viewModel.iabController.setProducts(products)
                    (t3 as List<BillingExtension>).let {
                        // Prefer the active subscription, then the last one, then the first one
                        val latestSubscription =
                            subscriptions.find { subscription -> subscription.state == State.ACTIVE }
                                ?: subscriptions.find { subscription -> subscription.isLast }
                                ?: subscriptions.firstOrNull()
                        // Caching before building the model keeps later single-argument refreshes
                        // on this same list.
                        this.viewModel.subscriptionCache = it
                        SharedSubscriptionViewModel.toUiSubscription(
                            latestSubscription,
                            it
                        )
                    }
                }

            }
            else -> t1
        }
}
