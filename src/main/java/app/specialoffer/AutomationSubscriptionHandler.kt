/*
 * Serves, as one class whose index picks the behaviour, the callbacks of the special-offer screen:
 * testing a device against the free-trial list, comparing a device's solsaLixNo, handling a loaded
 * product, binding the offer views, forwarding the action click, and the subscription result that
 * starts automation creation. The branches reach everything through the fragment: they read its
 * special-offer, subscription and shared view models and write through its progress controller,
 * dialog controller and view binding. Index 2 builds instances with indexes 0 and 1 and a
 * DeviceByMacFinder and passes them to createAutomation. Any index other than 0 to 6 shows an
 * information dialog with a single OK button.
 */
package app.specialoffer

import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.SettingsPage
import app.binding.SubscriptionBinding
import app.media.AppUtils.loadImageResource as loadIcon
import app.media.AppUtils.setViewVisible
import com.drarano.uaprepository.model.Product
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import app.devices.DeviceConverter

/**
 * Holds only the fragment and the index, so each call reads the fragment's current view-model
 * state rather than values captured when the instance was built.
 */
class AutomationSubscriptionHandler(
    val fragment: SpecialOfferFragment,
    val index: Int
) : Function1<Any?, Any?> {
    /**
     * The type p must have depends on the index: a UiDevice for 0 and 3, a non-null Boolean for 2,
     * a Product or null for 4, and anything or null for 5. Any other type makes the cast throw.
     * Indexes 1, 6 and the fallback ignore p, and every branch without a result returns Unit.
     */
    override operator fun invoke(p: Any?): Any? {
        when (this.index) {
            0 -> {
                // Returns whatever isNewUserFreeTrialDeviceInList gives for this device, with a
                // DeviceByMacFinder of index 0 as its second argument.
                return this.fragment.subscriptionViewModel.isNewUserFreeTrialDeviceInList(p as UiDevice, DeviceByMacFinder(this.fragment, 0))
            }
            // Opens the subscription settings page, then shows a dialog whose left button is a
            // plain OK and whose right button runs ActionCallback 0, which invokes
            // openAutomations.
            1 -> {
                (this.fragment.progressController as MainActivity).navigateTo(SettingsPage.Subscription)
                // Only this dialog sets a centre image; the dialogs of index 4 and the fallback
                // have none.
                val dialogCondition = DialogCondition(
                    title = this.fragment.getString(2131757376),
                    message = this.fragment.getString(2131757252),
                    left = NeutralButton(this.fragment.getString(2131757169)), // R.string.pop_btn_ok
                    right = Button2(
                        this.fragment.getString(2131756204), // R.string.go_to_automations
                        onClick = ActionCallback(
                            this.fragment,
                            0
                        )
                    ),
                    centerImageResId = 2131231255
                )
                (this.fragment.dialogController as MainActivity).showDialog(dialogCondition)
                // The screen is closed last, after the navigation and the dialog have both been
                // sent through the activity casts of the fragment's controllers.
                this.fragment.closeScreen()
                return Unit
            }
            2 -> {
                // False only opens the subscription settings page and creates no automation.
                if (!(p as Boolean)) {
                    (this.fragment.progressController as MainActivity).navigateTo(SettingsPage.Subscription)
                    return Unit
                }
                // The device comes from the special-offer view model and may be null, while
                // createAutomation belongs to the shared view model.
                val automationViewModel = this.fragment.sharedViewModel
                val device = this.fragment.specialOfferViewModel.device
                // Without an offer device nothing is created, no message is shown and the branch
                // still returns Unit.
                if (device != null) {
                    // The device is converted first. The callbacks passed are this class with
                    // index 0, a DeviceByMacFinder with index 1, and this class with index 1, with
                    // false as the fourth argument.
                    automationViewModel.createAutomation(
                        DeviceConverter.convert(device),
                        AutomationSubscriptionHandler(this.fragment, 0),
                        DeviceByMacFinder(this.fragment, 1),
                        false, AutomationSubscriptionHandler(
                            this.fragment,
                            1
                        )
                    )
                }
                return Unit
            }
            3 -> {
                // Returns true when p, a device, has the same solsaLixNo as the offer device. When
                // there is no offer device, the comparison is made against null.
                return (p as UiDevice).solsaLixNo == this.fragment.specialOfferViewModel.device?.solsaLixNo
            }
            // The progress indicator is hidden first, whatever the result.
            4 -> {
                this.fragment.progressController.hide()
                // A null result shows a dialog with only a title and an OK button. That button
                // runs ActionCallback 2, which calls setProgressVisible.
                if (p == null) {
                    (this.fragment.dialogController as MainActivity).showDialog(
                        DialogCondition(
                            title = this.fragment.getString(2131756000),
                            right = Button2(
                                this.fragment.getString(2131757169), // R.string.pop_btn_ok
                                onClick = ActionCallback(
                                    this.fragment,
                                    2
                                )
                            )
                        )
                    )
                } else {
                    // Index 5 reads this stored product for the duration, plan level, device count
                    // and space, and refresh is called only after it is set.
                    this.fragment.specialOfferViewModel.product = p as Product
                    this.fragment.specialOfferViewModel.refresh()
                }
                return Unit
            }
            5 -> {
                // A null p only shows the progress indicator and leaves every view as it was. Any
                // non-null value hides the indicator and binds the views.
                if (p == null) {
                    this.fragment.progressController.show()
                    return Unit
                }
                this.fragment.progressController.hide()
                val binding = this.fragment.viewBinding as SubscriptionBinding
                // The title is hidden only when titleRes equals 0. A null uiState or null titleRes
                // is not equal to 0, so the title stays visible, and its text is set either way.
                var titleVisible = true
                if (this.fragment.specialOfferViewModel.uiState.value?.titleRes == 0) {
                    titleVisible = false
                }
                binding.tvTitle.setViewVisible(titleVisible)
                binding.tvTitle.text =
                    this.fragment.getFormattedString(this.fragment.specialOfferViewModel.uiState.value?.titleRes)
                // The subtitle follows the same rule: only a subtitleRes of exactly 0 hides it.
                var subtitleVisible = true
                if (this.fragment.specialOfferViewModel.uiState.value?.subtitleRes == 0) {
                    subtitleVisible = false
                }
                binding.tvSubtitle.setViewVisible(subtitleVisible)
                var getString: String
                // This default subtitle is fetched without format arguments. It survives only when
                // product is null, because any product replaces it below.
                getString = this.fragment.getString(2131756165) // R.string.free_promotion_plan_month
                // Maps the product's settings.level to a plan-name resource. A null product,
                // settings or level, or a level matching none of the five PlanLevel values, picks
                // the fallback resource.
                val planLevel = this.fragment.getString(
                    when (this.fragment.specialOfferViewModel.product?.settings?.level) {
                        UiSubscription.PlanLevel.BASIC.value -> 2131755432
                        UiSubscription.PlanLevel.PREMIUM.value -> 2131757488
                        UiSubscription.PlanLevel.PRO.value -> 2131757509
                        UiSubscription.PlanLevel.LITE.value -> 2131756588
                        UiSubscription.PlanLevel.PRO_PLUS.value -> 2131757510
                        else -> 2131756167
                    }
                )
                this.fragment.specialOfferViewModel.product?.let { product ->
                    // split the duration into whole years and remaining months
                    val years = (product.duration / 12).toInt()
                    val months = (product.duration % 12).toInt()
                    // For a duration of 24, years is 2 and months is 0, so the first format gets
                    // (2, plan). For 18 it is 1 and 6, so the second format gets (1, 6, plan). For
                    // 6 it is 0 and 6, so the last format gets (6, plan). A duration of 0 also
                    // reaches the last branch, with 0 months.
                    if (years > 0 && months == 0) {
                        getString = this.fragment.getString(2131756164, years, planLevel)
                    } else if (years > 0 && months > 0) {
                        getString = this.fragment.getString(2131756166, years, months, planLevel)
                    } else {
                        getString = this.fragment.getString(2131756165, months, planLevel)
                    }
                }
                // The subtitle text is set even when the subtitle was hidden above.
                binding.tvSubtitle.text = getString
                binding.tvMessage.text = this.fragment.getFormattedString(
                    this.fragment.specialOfferViewModel.uiState.value?.messageRes
                )
                // The centre image is always shown. A null uiState or iconRes passes 0 to
                // loadIcon. The four flags below compare with == true, so a null uiState or flag
                // hides that view.
                binding.ivCenter.setViewVisible(true)
                binding.ivCenter.loadIcon(this.fragment.specialOfferViewModel.uiState.value?.iconRes ?: 0)
                binding.priceView.setViewVisible(this.fragment.specialOfferViewModel.uiState.value?.showPrice == true)
                binding.badgeView.setViewVisible(this.fragment.specialOfferViewModel.uiState.value?.hasBadge == true)
                binding.primaryButton.setViewVisible(this.fragment.specialOfferViewModel.uiState.value?.hasPrimaryButton == true)
                binding.successView.setViewVisible(this.fragment.specialOfferViewModel.uiState.value?.isSuccess == true)
                // The button resource is formatted with its own argument list, whose order must
                // match that resource's placeholders. A missing duration, device count or space
                // becomes 0, and a null or unlisted buttonTextRes gives an empty string.
                binding.tvButton.text = when (this.fragment.specialOfferViewModel.uiState.value?.buttonTextRes) {
                    // This branch formats device count and then space from the product settings.
                    // The other formatted branches draw on the current subscription's planLevel
                    // and upperPlan names plus product.duration as an Int.
                    2131757534 -> this.fragment.getString(
                        2131757534,
                        this.fragment.specialOfferViewModel.product?.settings?.devices ?: 0,
                        this.fragment.specialOfferViewModel.product?.settings?.space ?: 0
                    )
                    // This resource and 2131758669 are the only ones here fetched with no format
                    // arguments.
                    2131757536 -> this.fragment.getString(2131757536)
                    // This branch and two others take five arguments. They pass upperPlan's text
                    // twice, second and fifth, with duration and device count between.
                    2131757538 -> this.fragment.getString(
                        2131757538,
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.planLevel?.stringRes),
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.upperPlan?.stringRes),
                        this.fragment.specialOfferViewModel.product?.duration?.toInt() ?: 0,
                        this.fragment.specialOfferViewModel.product?.settings?.devices ?: 0,
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.upperPlan?.stringRes)
                    )
                    2131757539 -> this.fragment.getString(
                        2131757539,
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.planLevel?.stringRes),
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.upperPlan?.stringRes),
                        this.fragment.specialOfferViewModel.product?.duration?.toInt() ?: 0
                    )
                    2131757532 -> this.fragment.getString(
                        2131757532,
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.planLevel?.stringRes),
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.upperPlan?.stringRes),
                        this.fragment.specialOfferViewModel.product?.duration?.toInt() ?: 0
                    )
                    2131757533 -> this.fragment.getString(
                        2131757533,
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.planLevel?.stringRes),
                        this.fragment.specialOfferViewModel.product?.duration?.toInt() ?: 0
                    )
                    2131757537 -> this.fragment.getString(
                        2131757537,
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.planLevel?.stringRes),
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.upperPlan?.stringRes),
                        this.fragment.specialOfferViewModel.product?.duration?.toInt() ?: 0,
                        this.fragment.specialOfferViewModel.product?.settings?.devices ?: 0,
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.upperPlan?.stringRes)
                    )
                    2131757531 -> this.fragment.getString(
                        2131757531,
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.planLevel?.stringRes),
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.upperPlan?.stringRes),
                        this.fragment.specialOfferViewModel.product?.duration?.toInt() ?: 0
                    )
                    2131758669 -> this.fragment.getString(2131758669)
                    2131757103 -> this.fragment.getString(
                        2131757103,
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.planLevel?.stringRes),
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.upperPlan?.stringRes),
                        this.fragment.specialOfferViewModel.product?.duration?.toInt() ?: 0,
                        this.fragment.specialOfferViewModel.product?.settings?.devices ?: 0,
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.upperPlan?.stringRes)
                    )
                    2131757490 -> this.fragment.getString(
                        2131757490,
                        this.fragment.getFormattedString(this.fragment.subscriptionViewModel.subscription.value?.planLevel?.stringRes),
                        this.fragment.specialOfferViewModel.product?.duration?.toInt() ?: 0
                    )
                    else -> ""
                }
                return Unit
            }
            6 -> {
                // Ignores p and forwards to the view model's onActionClick.
                this.fragment.specialOfferViewModel.onActionClick.invoke()
                return Unit
            }
            else -> {
                (this.fragment.dialogController as MainActivity).showDialog(
                    DialogCondition(
                        title = this.fragment.getString(2131755598),
                        message = this.fragment.getString(2131755596),
                        right = Button2(label = this.fragment.getString(2131757169)) // R.string.pop_btn_ok
                    )
                )
                // The fallback dialog's OK button is given no onClick, so pressing it runs no code
                // from this class.
                return Unit
            }
        }
    }
}
