/*
 * Records that a promotion offer popup was dismissed, passing the promotion code, offer id and
 * reason to the promotion code repository. Case 0 first empties the activity's pending items and
 * then fires onPopupDismissed. Every other case only records the dismissal.
 */
package app.dashboard

import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.unify.ui.activity.MainActivity
import kotlin.jvm.internal.Lambda

class PromotionOfferDismissAction(val fragment: DashboardFragment, val promotionCode: String, val offer: PromotionOffer, val reason: String, val caseId: Int) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        when (caseId) {
            0 -> {
                val activity = fragment.dialogController as MainActivity
                // Drop whatever the activity still has queued before the offer is marked as dismissed
                synchronized(activity.pendingItems) {
                    if (!activity.pendingItems.isEmpty()) {
                        activity.pendingItems.clear()
                    }
                }
                fragment.promotionCodeViewModel.repository.setPromotionOfferUnPopup(promotionCode, offer.offer_id, reason)
                fragment.promotionCodeViewModel.onPopupDismissed.invoke()
            }
            else -> fragment.promotionCodeViewModel.repository.setPromotionOfferUnPopup(promotionCode, offer.offer_id, reason)
        }
        return Unit
    }
}
