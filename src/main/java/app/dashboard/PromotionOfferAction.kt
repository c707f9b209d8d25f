package app.dashboard

import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel

/** A button of the promotion offer dialog: records the offer as shown for [email] and its days bucket through [PromotionOfferDismissAction] (kind 0 also clears the queued dialogs). */
internal class PromotionOfferAction(
    private val fragment: DashboardFragment,
    private val email: String,
    private val offer: PromotionOffer,
    private val days: String,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        PromotionOfferDismissAction(fragment, email, offer, days, kind).invoke()
    }
}

/** The activity's queued dialog conditions, which a used offer clears. */
internal val MainActivity.pendingItems get() = queuedConditions

/** Using an offer goes on to the promotion code page (the view model's promotion source). */
internal val SharedPromotionCodeViewModel.onPopupDismissed get() = promotionSource
