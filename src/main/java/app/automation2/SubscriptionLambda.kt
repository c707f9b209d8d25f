/*
 * Kotlin function that reacts to a set of purchases, but only while the view model has a pending
 * billing request. Each purchased item starts its own Rx chain. The chain loads the billing
 * extension list and passes it through the shown callbacks along with the stored promo code. It
 * ends in PromotionConsumer's success or failure handling.
 */
package app.automation2

import app.ui.callbacks.DispatchingCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.liveview2.MultiCallback
import com.drarano.uaprepository.getBillingExtensionList
import com.drarano.uaprepository.readPromotCode
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.android.billingclient.api.Purchase

class SubscriptionLambda(private val viewModel: SharedSubscriptionViewModel,
                             private val action: Int) : Function1<Any?, Unit> {
    /**
     * Every action expects a Set of Purchase, and a payload of the wrong type throws
     * ClassCastException. Actions 0 and 1 (a Boolean error flag), which nothing builds, are kept
     * out in SubscriptionLambdaLibraryParts.kt.
     */
    override fun invoke(p1: Any?) {
        when(action) {
            else -> {
                // Unchecked cast. Elements are only treated as Purchase when the loop reads them.
                val purchaseList = p1 as Set<Purchase>
                val play = viewModel.iabController.pendingRequest
                // With no pending request, the whole set is ignored.
                if (play != null) {
                    for (purchase in purchaseList) {
                        // Pending purchases are skipped
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            // The promo code is read once per purchase. It goes to MultiCallback
                            // and to the PromotionConsumer pair, which use it to decide whether to
                            // write an empty code back.
                            val promoCode = viewModel.openApi.readPromotCode()
                            val source = viewModel.openApi.getBillingExtensionList()
                                .map(SubscriptionCallback(viewModel, 25))
                                .flatMap { MultiCallback(promoCode, viewModel, purchase, 24).apply(it) as Flowable<Any> }
                                .map(DispatchingCallback(viewModel, 28, purchase))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                            // Each chain's disposable joins the view model's. Two purchased items
                            // start two separate chains.
                            viewModel.disposables.add(
                                source.subscribe(PromotionConsumer(viewModel, promoCode, 0), PromotionConsumer(viewModel, promoCode, 1))
                            )
                        }
                    }
                }
            }
        }
    }
}
