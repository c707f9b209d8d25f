package app.automation2

import app.ui.callbacks.DispatchingCallback
import app.liveview2.MultiCallback
import com.drarano.uaprepository.getBillingExtensionList
import com.drarano.uaprepository.readPromotCode
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.android.billingclient.api.Purchase

class SubscriptionLambda(private val viewModel: SharedSubscriptionViewModel,
                             private val action: Int) : Function1<Any?, Unit> {
    /**
     * Actions 0 and 1 both forward a Boolean. Any other action expects a Set of Purchase, and a
     * payload of the wrong type throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when(action) {
            0 -> {
                viewModel.errorEvent.value = p1 as Boolean
            }
            1 -> {
                viewModel.errorEvent.value = p1 as Boolean
            }
            else -> {
                val purchaseList = p1 as Set<Purchase>
                val play = viewModel.iabController.pendingRequest
                // With no pending request, nothing is processed, not even purchased items.
                if (play != null) {
                    for (purchase in purchaseList) {
                        // Pending purchases are skipped
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            // The promo code is read once per purchased item. The same value is
                            // passed into the chain and to both result consumers.
                            val promoCode = viewModel.openApi.readPromotCode()
                            val source = aa.c0_2(
                                    aa.c0_2(viewModel.openApi.getBillingExtensionList(), SubscriptionCallback(viewModel, 25), 0)
                                        .h(MultiCallback(promoCode, viewModel, purchase, 24)),
                                    DispatchingCallback(viewModel, 28, purchase), 0)
                                .p(ma.f_2.c)
                                .l(R9.b_2.a())
                            val observer = ga.c_2(PromotionConsumer(viewModel, promoCode, 0), PromotionConsumer(viewModel, promoCode, 1))
                            source.m(observer)
                            viewModel.disposables.a(observer)
                        }
                    }
                }
            }
        }
    }
}
