/*
 * Runs one of two subscription view-model actions picked by index: 0 starts a purchase, and any
 * other index restores purchases.
 */
package app.subscription.ui

import app.scene2.SceneAdapter

class ViewModelAction(
    val fragment: SubscriptionFragment,
    val index: Int,
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> fragment.subscriptionViewModel.purchaseUseCase()
            else -> fragment.getSharedSubscriptionViewModel().restorePurchase(SceneAdapter(fragment, 18))
        }
    }
}
