package app.plans

import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick as setOnDebouncedClickListener
import com.drarano.unify.R
import com.drarano.unify.ui.subscription.plans.PlansViewModel

/**
 * Pieces of another version's plans page that this version has no counterpart for: the plan state
 * (Failed, Redeemed) of a PlansViewModel that this version's view model lacks, the card redeem
 * request that no API of this version serves, and the yearly plan page the tree lacks. Kept out of
 * the build; PlansFragment keeps the rest of the page.
 */
fun PlansFragment.otherVersionPlanState() {
        // Failed and Redeemed both mark the trial as shown and refresh, so the trial card is
        // replaced by the redeem card.
        plansViewModel.stateLiveData.observeLiveData(this) { state ->
            when (state) {
                is PlansViewModel.State.Failed -> {
                    val fragment = ResultDialog.newInstance(
                        getString(R.string.error),
                        "${getString(R.string.grid_message_purchase_failed)}\n${getString(R.string.grid_message_retry)}"
                    )
                    fragment.show(childFragmentManager, ResultDialog.TAG)
                    trialShown = true
                    updatePlanCards()
                }

                is PlansViewModel.State.Redeemed -> {
                    val fragment = ResultDialog.newInstance(
                        getString(R.string.done),
                        getText(R.string.grid_message_activated).toString()
                    )
                    fragment.show(childFragmentManager, ResultDialog.TAG)
                    trialShown = true
                    updatePlanCards()
                }

                else -> {}
            }
        }
}

fun PlansFragment.otherVersionRedeemAndYearly() = viewBinding.run {
        buttonRedeem.setOnDebouncedClickListener(500L) {
            sharedViewModel.redeem(CardRedeem)
        }
        text2.setOnDebouncedClickListener(500L) {
            replaceFragment(YearlyPlanFragment(), tag = YearlyPlanFragment.TAG)
        }
}
