/*
 * Implements one (Any?) -> Unit callback whose behaviour is chosen by the id it is built with. Ids
 * 0 to 3 cast the argument to a subscription, a product list, a shared subscription or a
 * SubscriptionState, and update the fragment's view binding. Id 4 acts on a confirmation flag, and
 * id 5 ignores its argument and reads current LiveData values instead. Casts are unchecked, so
 * each id must be paired with a value of the type its branch expects.
 */
package app.welbenor.subscription

import android.content.res.ColorStateList
import app.automation2.DialogData
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import app.media.AppUtils.disableView
import app.media.AppUtils.enableView
import app.media.AppUtils.getColorCompat
import app.media.AppUtils.hideView
import app.media.AppUtils.showView
import com.drarano.uaprepository.model.StripeService
import com.drarano.unify.R
import com.drarano.unify.model.UiProductWelbenor
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.UiSubscriptionWelbenor

// Observers and click handlers of WelbenorChangePlanFragment, chosen by id
class SubscriptionStateLambda(private val fragment: WelbenorChangePlanFragment, private val id: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (id) {
            0 -> {
                // A null subscription counts as neither professional nor cancelled, so the basic
                // plan layout is shown and the cancelled text is hidden.
                val it = arg as UiSubscriptionWelbenor?
                with(fragment.viewBinding) {
                    val isProfessionalPlan = it?.planCode == StripeService.WELBENOR_PROFESSIONAL_MONITOR.code
                    val viewProPlan = monitorPlanLayout
                    val viewBasicPlan = basicPlanLayout
                    if (isProfessionalPlan) {
                        viewProPlan.showView()
                        viewBasicPlan.hideView()
                        // Nothing in this branch enables the button again; branch 3 enables it
                        // whenever a non-null state arrives.
                        planButton.disableView()
                    } else {
                        viewProPlan.hideView()
                        viewBasicPlan.showView()
                    }

                    val cancelText = cancelledText
                    if (it?.isCancelled == true) {
                        cancelText.showView()
                    } else {
                        cancelText.hideView()
                    }

                }

            }
            1 -> {
                val collection = arg as List<*>

                val screenModel = fragment.viewBinding
                val result = ArrayList<UiProductWelbenor>()
                for (element in collection) {
                    val element = element as UiProductWelbenor
                    // Keeps a product only when its interval equals "MON" exactly and its
                    // multiplier is 1, so a "MON" product with multiplier 3 is skipped.
                    if (!element.interval.equals("MON") || element.intervalMultiplier != 1) continue
                    result.add(element)
                }
                result.forEach {
                    val element = it
                    // Only the professional monitor product fills the content card and the price;
                    // if several filtered products carry that code, the last one's values remain.
                    if (element.code == StripeService.WELBENOR_PROFESSIONAL_MONITOR.code) {
                        screenModel.layoutContentAdv.run {
                            image.setImageResource(R.drawable.ic_feature)
                            textTitle.text = fragment.getString(R.string.video_monitoring)
                            textSupportDevice.text = fragment.getString(R.string.support_video_monitoring)
                            textCameraLimit.text = fragment.getString(R.string.max_cameras, element.maxDeviceCount)
                            textIntro.text = fragment.getString(R.string.video_call_verify)
                        }
                        // Renders the currency, a literal dollar sign, then the value: a currency
                        // of EUR with value 9.99 shows as "EUR $9.99".
                        screenModel.priceText.text = "${element.price.currency} $${element.price.value}"
                    }
                }



            }
            2 -> {
                val it = arg as UiSubscription?
                val viewBinding = fragment.viewBinding.layoutContentAdv
                // The required note is hidden only when the subscription is both active and
                // supports video monitoring; a null subscription shows it.
                if (it?.isActive() == true && it.isSupportVideoMonitoringPlan()) {
                    viewBinding.textRequired.hideView()
                } else {
                    viewBinding.textRequired.showView()
                }
            }
            3 -> {
                val viewBinding = fragment.viewBinding
                (arg as SubscriptionState?)?.let {
                    viewBinding.planButton.enableView()
                    when (it) {
                        SubscriptionState.ACTIVE -> {
                            with(viewBinding.planCard) {
                                var color = getColorCompat(R.color.light_blue, fragment)
                                setCardForegroundColor(ColorStateList.valueOf(color))
                            }
                        }
                        else -> {}
                    }
                }
            }
            4 -> {
                // The argument is compared with true, so false, null or a non-Boolean value does
                // nothing.
                if (arg == true) {
                    fragment.getProgressController().navigateTo(SettingsPage.Welbenor)
                    fragment.changePlanViewModel.onCancelConfirmed()
                }
            }
            5 -> {
                (fragment.changePlanViewModel.subscriptionStateLiveData.value)?.let {
                    when (it) {
                        SubscriptionState.ACTIVE -> {

                            // A missing, inactive or non-video-monitoring shared subscription
                            // leads to the dialog, whose continue button opens the Store page; the
                            // neutral button is given no action.
                            if (fragment.sharedSubscriptionViewModel.subscriptionLiveData.value?.isActive() != true ||
                                fragment.sharedSubscriptionViewModel.subscriptionLiveData.value?.isSupportVideoMonitoringPlan() != true
                            ) {
                                fragment.getDialogController().showDialog(
                                    DialogData(
                                        fragment.getString(R.string.video_verification),
                                        fragment.getString(R.string.video_monitoring_not_supported),
                                        PositiveButton(fragment.getString(R.string.btn_continue),
                                            action = {
                                                fragment.getProgressController()
                                                    .openPage(SettingsPage.Store)
                                            }
                                        ),
                                        NeutralButton(fragment.getString(R.string.pop_btn_cancel))
                                    )
                                )
                            } else {
                                fragment.getProgressController().openPage(SettingsPage.Welbenor)
                                // Always requests the professional monitor code, taking the uid
                                // from the shared Welbenor view model rather than from the
                                // subscription checked above.
                                fragment.sharedWelbenorViewModel.changePlan(
                                    plan = StripeService.WELBENOR_PROFESSIONAL_MONITOR.code,
                                    subscriptionUid = fragment.sharedWelbenorViewModel.subscriptionLiveData.value?.subscriptionUid
                                        ?: ""
                                )
                            }
                        }
                        else -> {}

                    }
                }
            }
            else -> {
                // Any id outside 0 to 5 ignores its argument and forwards to the view model's
                // action handler.
                fragment.changePlanViewModel.onActionClicked()
            }
        }
    }

}
