/*
 * Routes the subscription detail screen's events to one of several actions, chosen by the integer
 * kind given to the constructor. SubscriptionDetailFragment builds one handler per event source:
 * kinds 0 and 1 observe the view model's error and success events, kinds 2 and 3 open the simple
 * and default pages, and kind 5 is bound to the subscribe button. Kind 5 falls into the default
 * branch, which saves the plan's device list and asks the view model to check purchase status with
 * a new kind 4 handler. That handler then shows a dialog, starts the free-trial request or
 * launches the billing flow. All state lives in the fragment and its shared view model, which
 * every branch reads through the fragment.
 */
package app.subscription

import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.LinkType
import app.automation2.PurchaseEligibility
import app.automation2.SubscriptionCallback
import app.automation2.SubscriptionCallback as SubscriptionLambda
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import app.media.AppUtils.showToast
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import io.reactivex.rxjava3.schedulers.Schedulers
import com.drarano.uaprepository.subscribeFreeTrial
import com.drarano.unify.R
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.subscription.detail.DetailViewModel

/**
 * Acts as a plain (Any?) -> Unit function so it can be passed to LiveData observers, click
 * listeners and status callbacks; each instance handles only the branch its kind selects.
 */
class DetailEventHandler(
    private val fragment: SubscriptionDetailFragment,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                // The view model's errorEvent hands a Throwable here, which counts as a failure.
                val success = it == true
                if (success) {
                    val controller = fragment.progressController as MainActivity
                    controller.navigateTo(LinkType.Subscription)
                } else {
                    // Undoes the device list that the default branch stored before the purchase
                    // check, so a failed attempt leaves no stale value behind.
                    fragment.getSubscriptionViewModel().shareDeviceList = null
                }
            }

            1 -> {
                // The success event must carry a Boolean; the hard cast throws ClassCastException
                // on anything else, whereas kind 0 tolerates any payload.
                val success = it as Boolean
                // Both outcomes navigate to the Subscription link; only success first invokes the
                // detail view model's subscriptionRepository with (true, false).
                if (success) {
                    (fragment.detailViewModel.value as DetailViewModel).subscriptionRepository.invoke(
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
                // activityHost is a synchronized lazy, so the host is resolved on first click and
                // then reused.
                val activityHost = fragment.activityHost.value as ActivityHost
                FragmentHelper.showSimpleFragment(activityHost)
            }

            3 -> {
                val activityHost = fragment.activityHost.value as ActivityHost
                FragmentHelper.showDefaultFragment(activityHost)
            }

            4 -> {
                // Only the default branch creates this kind, as the callback given to
                // checkPurchaseStatus, so the payload is expected to be a PurchaseEligibility.
                val eligibility = it as PurchaseEligibility

                when (eligibility) {
                    PurchaseEligibility.NOT_ORIGINAL_BUYER -> {
                        // Both refusal dialogs have a single right-hand OK button with no action,
                        // so they only inform the user.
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
                        val product = fragment.selectedProduct
                        // Purchase subscription
                        if (product?.level == UiSubscription.PlanLevel.FREE_TRAIL) {
                            val model = fragment.getSubscriptionViewModel()
                            // Request the free trial in the background and report the result on the main thread
                            val request = model.openApi.subscribeFreeTrial(emptyList())
                                .flatMap { SubscriptionLambda(model, 13).apply(it) as Flowable<Any> }
                            val checkedRequest = request.map(SubscriptionLambda(model, 14))
                                .flatMap { SubscriptionLambda(model, 15).apply(it) as Flowable<Any> }
                            val scheduledRequest = checkedRequest.map(SubscriptionLambda(model, 16))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                            // The last two callbacks are the onNext and onError consumers; adding
                            // the subscription to the view model's disposables ties the request's
                            // lifetime to that composite.
                            val observer = scheduledRequest.subscribe(SubscriptionLambda(model, 17), SubscriptionLambda(model, 18))
                            model.disposables.add(observer)
                        } else {
                            fragment.selectedProduct?.externalCode?.let { productId ->
                                val model = fragment.getSubscriptionViewModel()
                                // The offer id is passed as an empty string here, while the
                                // billing result is forwarded to SubscriptionCallback kind 0.
                                model.iabController.launchPurchaseFlow(productId, "") { SubscriptionCallback(model, 0).accept(it) }
                            } ?: run {
                                fragment.showToast("product.externalCode == null")
                            }
                        }
                    }
                }
            }

            else -> {
                // Stores the current plan's device list before the status check so that a later
                // error event (kind 0) can clear it; a null subscription value stores null.
                fragment.getSubscriptionViewModel().shareDeviceList =
                    fragment.getSubscriptionViewModel().subscriptionLiveData.value?.deviceInPlan
                fragment.getSubscriptionViewModel().checkPurchaseStatus(
                    DetailEventHandler(fragment, 4)
                )
            }
        }

        return Unit
    }
}
