/*
 * Extension functions that drive the Welbenor subscription detail card. The first renders a
 * subscription: its plan logo and title, its cancelled or active status, the expiry date, and the
 * price and interval looked up in the shared products list. The second handles the outcome of a
 * resume request by hiding the progress bar and, unless it succeeded, showing an error dialog. The
 * third handles a tap: a cancelled subscription gets a resume confirmation, and anything else
 * starts a plan change. All three read sharedWelbenorViewModel and cast the progress and dialog
 * hosts to MainActivity.
 */
package app.welbenor.subscription

import android.view.View
import com.drarano.uaprepository.model.StripeService
import com.drarano.unify.R
import com.drarano.unify.model.UiSubscriptionWelbenor
import com.drarano.unify.ui.activity.MainActivity
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import app.media.AppUtils

/**
 * Fills the detail card from a Welbenor subscription. A null subscription leaves every view
 * unchanged.
 */
internal fun SubscriptionDetailAction.invoke(welbenor: UiSubscriptionWelbenor?) {
            val binding = viewBinding
            welbenor?.let {
                binding.apply {
                    // A plan code that matches neither service leaves the logo and the title text
                    // unchanged.
                    when (welbenor.planCode) {
                        StripeService.WELBENOR_SELF_MONITOR.code -> {
                            imageLogo.setImageResource(R.drawable.ic_item_plan_one)
                            textCall911.text = getString(R.string.welbenor_self_monitor_title)
                        }

                        StripeService.WELBENOR_PROFESSIONAL_MONITOR.code -> {
                            imageLogo.setImageResource(R.drawable.ic_item_plan_two)
                            textCall911.text =
                                getString(R.string.welbenor_professional_monitor_title)
                        }
                    }
                    // The status pair sets the label shown before the date: cancelled shows
                    // "access until", and any other state shows "renews on".
                    if (welbenor.isCancelled) {
                        textStatus.text = getString(R.string.cancelled)
                        textStatus2.text = getString(R.string.access_until)
                    } else {
                        textStatus.text = getString(R.string.active)
                        textStatus2.text = getString(R.string.renews_on)
                    }
                }
                // The same expiredDate fills the date in both states, so textStatus2 alone decides
                // what the date means.
                val date = AppUtils.formatDate(welbenor.expiredDate)
                binding.textActiveDate.text = date

                // find returns the first product with this code, so if several products share a
                // code, the first one sets the price. If products are not loaded yet, or no
                // product matches, the price and interval text stay as they were.
                val plan = sharedWelbenorViewModel.productsLiveData.value
                    ?.find { it.code == welbenor.planCode }
                plan?.let { plan ->
                    binding.textPrice.text = "${plan.price.currency} $${plan.price.value}"
                    // Any interval code other than MON, WEE or YEA leaves the per-period text
                    // unchanged.
                    when (plan.interval) {
                        "MON" -> {
                            binding.textPerMonth.text = getString(R.string.per_month)
                        }

                        "WEE" -> {
                            binding.textPerMonth.text = getString(R.string.per_week)
                        }

                        "YEA" -> {
                            binding.textPerMonth.text = getString(R.string.per_year)
                        }
                    }
                }
            }
        }

/**
 * Both null and false take the failure branch, so a missing result also shows the error dialog.
 */
internal fun SubscriptionDetailAction.invoke(success: Boolean?) {
    if (success == true) {
        (progressHost() as MainActivity).hideProgressBar(SettingsPage.Welbenor)
    } else {
        (progressHost() as MainActivity).hideProgressBar(SettingsPage.Welbenor)
        // The only button on the error dialog is OK, and it carries no action.
        val errorDialog =
            DialogCondition(
                title = getString(R.string.an_error_occurred),
                message = getString(R.string.resume_plan_failed),
                positiveButton =
                    PositiveButton(
                        buttonText = getString(R.string.pop_btn_ok)
                    )
            )
        (dialogHost() as MainActivity).showDialog(errorDialog)
    }
}

internal fun SubscriptionDetailAction.invoke(view: View) {
    // The subscription is read once, at tap time; a null subscription falls through to the plan
    // change.
    val subscription = sharedWelbenorViewModel.subscriptionLiveData.value
    if (subscription != null && subscription.isCancelled) {
        // Any plan code other than professional, including an unknown one, gets the self-monitor
        // title in the message.
        val planTitle =
            if (sharedWelbenorViewModel.subscriptionLiveData.value?.planCode ==
                StripeService.WELBENOR_PROFESSIONAL_MONITOR.code
            ) {
                getString(R.string.welbenor_professional_monitor_title)
            } else {
                getString(R.string.welbenor_self_monitor_title)
            }
        val resumePlanDialog =
            DialogCondition(
                title = getString(R.string.btn_resume),
                message = getString(R.string.resume_plan_message, planTitle),
                positiveButton =
                    PositiveButton(
                        buttonText = getString(R.string.btn_resume),
                        onClick = {
                            sharedWelbenorViewModel.onResumePlanClicked()
                        }
                    ),
                negativeButton =
                    NeutralButton(
                        buttonText = getString(R.string.pop_btn_cancel)
                    )
            )
        (dialogHost() as MainActivity).showDialog(resumePlanDialog)
    } else {
        // An active or absent subscription goes straight to the plan change, with no dialog.
        changePlanViewModel.onChangePlan()
    }
}
