/*
 * Dispatches events for SubscriptionDetailFragment2 by the integer kind fixed at construction, in
 * the same branch layout as DetailEventHandler. Kinds 0 and 1 react to failure and success with a
 * Boolean payload, kinds 2 and 3 open the simple and default pages, and kind 4 reacts to the
 * purchase eligibility result. Any other kind stores the plan's device list and asks the view
 * model to check purchase status with a new kind 4 handler. Here, a buyable result always launches
 * the billing flow with the fragment's productId and offerId, with no free-trial path.
 */
package app.subscription

import app.automation2.LinkType
import app.automation2.PurchaseEligibility
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.SubscriptionCallback
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.subscription.detail.DetailViewModel

/**
 * Implements (Any?) -> Unit so that one class can serve as an observer, a click listener and a
 * status callback.
 */
class SubscriptionEventHandler(
    private val fragment: SubscriptionDetailFragment2,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                // Unlike the detail fragment's error handler, this cast requires a Boolean payload
                // and throws ClassCastException on anything else. A false result clears the device
                // list saved by the default branch.
                val success = it as Boolean
                if (success) {
                    val controller = fragment.progressController as MainActivity
                    controller.navigateTo(LinkType.Subscription)
                } else {
                    fragment.subscriptionViewModel.shareDeviceList = null
                }
            }

            1 -> {
                val success = it as Boolean
                // Success first invokes the repository held by viewModelA with (true, false); both
                // outcomes then navigate to the Subscription link.
                if (success) {
                    (fragment.viewModelA.value as DetailViewModel).subscriptionRepository.invoke(
                        true,
                        false
                    )
                    val controller = fragment.progressController as MainActivity
                    controller.navigateTo(LinkType.Subscription)
                } else {
                    val controller = fragment.progressController as MainActivity
                    controller.navigateTo(LinkType.Subscription)
                }

            }

            2 -> {
                // Resolves the host from the fragment's lazy on each click and opens the page that
                // matches the kind.
                val activityHost = fragment.lazyDependency.value as ActivityHost
                FragmentHelper.showSimpleFragment(activityHost)
            }

            3 -> {
                val activityHost = fragment.lazyDependency.value as ActivityHost
                FragmentHelper.showDefaultFragment(activityHost)
            }

            4 -> {
                // The payload comes from checkPurchaseStatus, which receives this handler from the
                // default branch.
                val eligibility = it as PurchaseEligibility

                when (eligibility) {
                    PurchaseEligibility.NOT_ORIGINAL_BUYER -> {
                        val activity = fragment.dialogController as MainActivity
                        activity.showDialog(
                            DialogCondition(
                                title = fragment.getString(R.string.amz_sub_free_trial_used_title),
                                message = fragment.getString(R.string.error_an_old_registration_is_already_in_use),
                                right = Button2(
                                    null,
                                    fragment.getString(R.string.pop_btn_ok),
                                )
                            )
                        )
                    }

                    PurchaseEligibility.ALREADY_PURCHASED -> {
                        val activity = fragment.dialogController as MainActivity
                        activity.showDialog(
                            DialogCondition(
                                title = fragment.getString(R.string.gp_sub_upgrade_title),
                                message = fragment.getString(R.string.gp_sub_upgrade_msg),
                                right = Button2(
                                    null,
                                    fragment.getString(R.string.pop_btn_ok),
                                )
                            )
                        )
                    }

                    PurchaseEligibility.CAN_BUY -> {
                        val model = fragment.subscriptionViewModel
                        val productId = fragment.productId
                        val offerId = fragment.offerId
                        // Purchase subscription
                        model.iabController.launchPurchaseFlow(productId, offerId) { SubscriptionCallback(model, 1).accept(it) }
                    }
                }
            }

            else -> {
                // Saves the device list before the check so that a later failure (kind 0) can
                // reset it to null.
                fragment.subscriptionViewModel.shareDeviceList =
                    fragment.subscriptionViewModel.subscriptionLiveData.value?.deviceInPlan
                fragment.subscriptionViewModel.checkPurchaseStatus(
                    SubscriptionEventHandler(fragment, 4)
                )
            }
        }

        return Unit
    }
}
