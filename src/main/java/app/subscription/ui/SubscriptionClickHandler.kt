/*
 * Handles subscription-screen events through one callable whose constructor index picks the
 * action, and the fragment supplies the views, view models, shared list items and dialog
 * controller. Index 0 takes the current subscription and binds it into the plan card, action
 * button, dividers and list of cameras in the plan, then hands the rebuilt list to the fragment's
 * adapter. Indexes 1 and 6 open the plan list, 3 asks before restoring, 4 cancels and 5 shows an
 * information dialog. Index 2 runs the purchase checks in order and returns after the first dialog
 * it shows, and any other index opens a device subscription sheet. Private binding extensions at
 * the end map layout views onto the names the binding code uses.
 */
package app.subscription.ui

import android.text.Html
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drarano.uaprepository.getUAPCfg
import com.drarano.uaprepository.model.PlanOrderType
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.isExpired
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import java.text.SimpleDateFormat
import java.util.Locale
import app.media.AppUtils
import app.media.AppUtils.setPlanIcon
import app.media.AppUtils.setPlanText
import android.widget.ImageView
import android.widget.TextView
import app.includes.IncludedCardBinding

/**
 * Each instance is fixed to one action by index. Only index 0 reads the argument, and it expects a
 * UiSubscription or null.
 */
class SubscriptionClickHandler(
    val fragment: SubscriptionFragment,
    val index: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (index) {
            0 -> {
                val fragment = this.fragment
                // A null subscription leaves every view unchanged. An argument of any other type
                // makes the cast throw ClassCastException.
                val subscription = arg as UiSubscription?
                val binding = fragment.viewBinding

                if (subscription != null) {
                    //plan level
                    val cardBinding = binding.planCard
                    // Free trial uses its own string and drawable. Every other level goes through
                    // the AppUtils level helpers.
                    when (subscription.planLevel) {
                        UiSubscription.PlanLevel.FREE_TRAIL -> {
                            cardBinding.planName.text = fragment.getString(R.string.free_trail)
                            cardBinding.planIcon.setImageResource(R.drawable.theme_free_trial)
                        }

                        else -> {
                            // This version's paid levels take their name and icon from the level tables.
                            cardBinding.planName.setPlanText(subscription.planLevel)
                            cardBinding.planIcon.setPlanIcon(subscription.planLevel)
                        }
                    }

                    // A bundle order shows the bundle label. Promotion and internal orders both
                    // show the promotion label, and any other order type hides the label.
                    when (subscription.planOrderType) {
                        PlanOrderType.TYPE_BUNDLE -> {
                            cardBinding.orderLabel.text =
                                fragment.getString(R.string.bundle_order)
                            AppUtils.showView(cardBinding.orderLabel)
                        }

                        PlanOrderType.TYPE_PROMOTION -> {
                            cardBinding.orderLabel.text =
                                fragment.getString(R.string.promotion_order)
                            AppUtils.showView(cardBinding.orderLabel)
                        }

                        PlanOrderType.TYPE_INTERNAL -> {
                            cardBinding.orderLabel.text =
                                fragment.getString(R.string.promotion_order)
                            AppUtils.showView(cardBinding.orderLabel)
                        }

                        else -> {
                            AppUtils.hideView(cardBinding.orderLabel)
                        }
                    }


                    //extension
                    val extensionList = subscription.extensionList
                    // The label shows only when extensions exist, but the day text is always set.
                    // An empty list sums to 0, and periods of 7 and 30 give 37.
                    val hasExtension = extensionList.isNotEmpty()
                    AppUtils.setViewVisible(binding.extensionLabel, hasExtension)
                    val totalExtension = extensionList.sumOf { it.extensionPeriod }
                    binding.extensionDays.text =
                        fragment.getString(R.string.format_extension_days, totalExtension)

                    //max devices
                    cardBinding.maxDevices.text = fragment.getString(
                        R.string.format_max_devices, subscription.maxDeviceCount
                    )

                    //clip days
                    cardBinding.clipDays.text = fragment.getString(
                        R.string.format_clip_days, subscription.clipReservedDay
                    )

                    //favorites
                    cardBinding.favorites.text = fragment.getString(
                        R.string.format_favorites, subscription.maxFavoriteCount
                    )

                    // The card's content area is hidden on every bind, whatever the plan.
                    AppUtils.setViewVisible(cardBinding.contentLayout, false)

                    //plan type
                    cardBinding.planType.text = if (UiSubscription.PlanLevel.FREE_TRAIL == subscription.planLevel) {
                        fragment.getString(R.string.price_free)
                    } else {
                        fragment.getString(R.string.monthly_price_free)
                    }


                    //plan action button
                    val isExpired = subscription.isExpired()

                    val devicesLayout = binding.devicesLayout
                    val descriptionView = binding.descriptionView
                    val divider1 = binding.divider1
                    val divider2 = binding.divider2

                    val actionButton = binding.actionButton
                    val deviceViewModel = fragment.deviceViewModel
                    // Expired plans show both dividers and the create button. Views that a branch
                    // below leaves untouched keep whatever state an earlier bind gave them.
                    if (isExpired) {
                        divider1.visibility = View.VISIBLE
                        divider2.visibility = View.VISIBLE
                        actionButton.text = fragment.getString(R.string.create_camera_subscription)
                        AppUtils.showView(actionButton)
                        descriptionView.text = fragment.getString(R.string.pl_tap_btn_to_create_subscription_59)

                        var hasFreePlanDevice = false
                        // The any call stops at the first free-plan device. A null device list
                        // leaves the flag false.
                        deviceViewModel.devices.value?.any {
                            if (it.hasFreePlan) {
                                hasFreePlanDevice = true
                                return@any true
                            } else {
                                return@any false
                            }
                        }
                        if (hasFreePlanDevice) {
                            AppUtils.showView(devicesLayout)
                        } else {
                            // With no free-plan device, only a free-trial plan shows the note and
                            // hides the badge. The devices layout is not changed on this path.
                            if (subscription.planLevel == UiSubscription.PlanLevel.FREE_TRAIL) {
                                AppUtils.showView(binding.freeTrialNote)
                                AppUtils.hideView(binding.freeTrialBadge)
                            }
                        }
                    } else {
                        divider1.visibility = View.GONE
                        divider2.visibility = View.GONE
                        AppUtils.hideView(devicesLayout)
                        actionButton.text = fragment.getString(R.string.modify_subscription)
                        // The button is hidden for a yearly plan at the top level or for any
                        // bundle order, and shown otherwise.
                        if (((UiSubscription.SubscriptionCycle.YEAR == subscription.subscriptionCycle) &&
                                    subscription.isTopPlanLevel()) ||
                            subscription.planOrderType == PlanOrderType.TYPE_BUNDLE
                        ) {
                            actionButton.visibility = View.GONE
                        } else {
                            actionButton.visibility = View.VISIBLE
                        }

                        // This check runs after the one above, so it can only hide the button,
                        // never show it. Passing false to startsWith makes the prefix comparison
                        // case-sensitive.
                        if (subscription.externalCode.startsWith("103002", false) ||
                            subscription.externalCode.startsWith("006002", false) ||
                            subscription.externalCode.startsWith("106002", false)
                        ) {
                            actionButton.visibility = View.GONE
                        }

                        // Purchased plans get the shared-subscription text. All other plans get
                        // the text about deleting devices to cancel.
                        descriptionView.text = fragment.getString(
                            if (subscription.isPurchasedPlan())
                                R.string.pl_device_use_the_same_subscription_description
                            else
                                R.string.pl_delete_all_devices_to_cancel_subscription
                        )
                    }

                    // cameras that are not controlled by a third party and support the cloud NVR
                    val devices = deviceViewModel.devices.value?.filter {
                        // Only cameras that are not controlled by a third party and carry either
                        // cloud NVR feature count as eligible.
                        if (!it.controlledBy3rdParty && it.isCamera) {
                            it.feature.contains(Feature.CLOUDNVRMODEL) || it.feature.contains(Feature.CLOUDNVRAGENT)
                        } else {
                            return@filter false
                        }
                    }
                    val planDescription = binding.infoView
                    // This block runs after both branches and sets divider2 again, so its value
                    // wins. With eligible cameras, divider2 follows expiry. With none, divider2 is
                    // visible even for an active plan, the button is disabled and the info view is
                    // shown.
                    if (!devices.isNullOrEmpty()) {
                        AppUtils.setViewEnabled(actionButton, true)
                        AppUtils.hideView(planDescription)
                        if (subscription.isExpired()) {
                            divider2.visibility = View.VISIBLE
                        } else {
                            divider2.visibility = View.GONE
                        }
                    } else {
                        AppUtils.setViewEnabled(actionButton, false)
                        divider2.visibility = View.VISIBLE
                        AppUtils.showView(planDescription)
                    }
                    // A new formatter is built on each bind. The pattern joins year, zero-padded
                    // month and zero-padded day with dots, in the default locale.
                    binding.expiredDate.text = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(subscription.expiredDate)

                    // This is the screen's own max-devices view, separate from the one on the plan
                    // card set above.
                    binding.maxDevices.text = "${subscription.maxDeviceCount}"

                    val devicesInPlan = subscription.deviceInPlan
                    // The fragment's shared item list is cleared before matching so that repeated
                    // binds do not pile up devices. It is refilled below and passed to the adapter
                    // at the end.
                    fragment.items.clear()
                    // Every camera is compared with every plan entry, so the work grows with
                    // cameras times entries. A null device list leaves the items empty.
                    deviceViewModel.devices.value?.filter {
                        it.isCamera
                    }?.forEach { device ->
                        devicesInPlan.forEach {
                            // Plan entries are keyed as "<solsaLixNo>.<uid>", e.g. 12 and "abc"
                            // give "12.abc". Only cameras are matched, and a camera listed twice
                            // is added twice.
                            if (it == "${device.solsaLixNo}.${device.uid}") {
                                fragment.items.add(device)
                            }
                        }
                    }
                    // The adapter and a new LinearLayoutManager are attached again on every bind.
                    binding.recyclerView.run {
                        adapter = fragment.adapter
                        layoutManager = LinearLayoutManager(fragment.requireContext())
                    }
                    // The count is the number of plan entries, not of matched cameras. Three
                    // entries with two known cameras show 3 while the list holds 2.
                    binding.deviceCount.text = "${devicesInPlan.size}"
                    // The cameras word is wrapped in a bold tag and parsed in legacy HTML mode.
                    // This Html.fromHtml overload with a flags argument needs API level 24 or
                    // higher.
                    binding.subtitle.text = Html.fromHtml(
                        fragment.getString(
                            R.string.pl_your_current_devices_in_plan,
                            devicesInPlan.size,
                            "<b>${fragment.getString(R.string.cameras)}</b>"
                        ),
                        Html.FROM_HTML_MODE_LEGACY
                    )
                    // setItems receives the same list object that the fragment keeps in items.
                    fragment.adapter.setItems(fragment.items)
                }
            }

            // Indexes 1 and 6 differ only in the second flag passed to openPlanList.
            1 -> fragment.subscriptionViewModel.openPlanList(false, false)
            2 -> {
                val fragment = this.fragment
                // The config, the current plan and the user's promotions are read once here. The
                // dialog callbacks below use these captured values, not the values current when a
                // dialog button is tapped.
                val testData = fragment.getSharedSubscriptionViewModel().openApi.getUAPCfg()
                val purchasedPlan = fragment.getSharedSubscriptionViewModel().subscription.value
                val userPromotionList = fragment.getSharedPromotionViewModel().userPromotionLiveData.value

                val getPlan = fragment.getSharedSubscriptionViewModel().subscription.value
                // First gate: an active plan whose order type is promotion, internal or extension
                // gets a warning dialog whose continue button starts a purchase. The handler then
                // returns without running the later checks.
                if (getPlan != null && !getPlan.isExpired()) {
                    val checkPlan1 = fragment.getSharedSubscriptionViewModel().subscription.value
                    val checkPlan2 = fragment.getSharedSubscriptionViewModel().subscription.value
                    val checkPlan3 = fragment.getSharedSubscriptionViewModel().subscription.value
                    if (checkPlan1?.planOrderType == PlanOrderType.TYPE_PROMOTION ||
                        checkPlan2?.planOrderType == PlanOrderType.TYPE_INTERNAL ||
                        checkPlan3?.planOrderType == PlanOrderType.TYPE_EXTENSION) {
                        fragment.dialogController.showDialog(
                            DialogCondition(
                            title = fragment.getString(R.string.application),
                            message = fragment.getString(R.string.aa_subscribed_plan_cannot_upgrade_5141),
                            right = Button2(fragment.getString(R.string.btn_continue)) {
                                fragment.subscriptionViewModel.purchaseUseCase()
                            },
                            left = NeutralButton(fragment.getString(R.string.pop_btn_cancel)),
                        ))
                        return
                    }
                }


                val getPlan2 = fragment.getSharedSubscriptionViewModel().subscription.value
                // Second gate: an active free-trial plan gets a dialog. Its continue button
                // restores when the config flag is on and the user has at least one promotion, and
                // purchases otherwise.
                if (getPlan2 != null && !getPlan2.isExpired()) {
                    val checkPlan4 = fragment.getSharedSubscriptionViewModel().subscription.value
                    if ( checkPlan4?.planLevel == UiSubscription.PlanLevel.FREE_TRAIL) {
                        //free trial
                        fragment.dialogController.showDialog(DialogCondition(
                            title = fragment.getString(R.string.free_trial_expired),
                            message = fragment.getString(R.string.dmc_d4994_premium_free_trial_expired_message_64),
                            right = Button2(fragment.getString(R.string.btn_continue)) {
                                if(testData.new_user_free_trial && !userPromotionList.isNullOrEmpty()){
                                    fragment.subscriptionViewModel.restoreUseCase()
                                }
                                else{
                                    fragment.subscriptionViewModel.purchaseUseCase()
                                }
                            },
                            left = NeutralButton(fragment.getString(R.string.pop_btn_cancel)),
                        ))
                        return
                    }
                }

                val purchaseViewModel = fragment.subscriptionViewModel
                // Last gate, reached by missing or expired plans and by active plans of other
                // order types and levels. An active plan with an empty external code triggers
                // nothing.
                if(purchasedPlan != null && !purchasedPlan.isExpired()){
                    if(!purchasedPlan.isExpired()) {
                        val externalCode = purchasedPlan.externalCode
                        if (externalCode.isNotEmpty()) {
                            // the last three characters of the external code identify the purchase platform
                            val purchasedPlatform = externalCode.substring(externalCode.length - 3, externalCode.length)
                            val purchasedPlatformRealm = when (purchasedPlatform) {
                                "001" -> SubscriptionPurchaseProvider.AS // Apple Store
                                "002" -> SubscriptionPurchaseProvider.GP // Google Play
                                "003" -> SubscriptionPurchaseProvider.SF // Shopify
                                "004" -> SubscriptionPurchaseProvider.FT // License Code
                                else -> SubscriptionPurchaseProvider.PL
                            }

                            // Prefixes are compared ignoring case. A code that matches neither
                            // prefix gives UNKNOW.
                            val purchasedAppRealm = when {
                                externalCode.startsWith("aquilacnvr", true) ->
                                    SubscriptionPurchaseApp.AQ_AI

                                externalCode.startsWith("mydlinkcnvr", true) ->
                                    SubscriptionPurchaseApp.solsalix
                                else -> SubscriptionPurchaseApp.UNKNOW
                            }

                            // Only a solsalix code bought through GP goes straight to purchase.
                            // Any other pairing shows only a dialog naming the platform and app,
                            // with fallback text for PL and UNKNOW.
                            if (purchasedAppRealm == SubscriptionPurchaseApp.solsalix &&
                                purchasedPlatformRealm == SubscriptionPurchaseProvider.GP) {
                                purchaseViewModel.purchaseUseCase()
                            }
                            else{
                                fragment.dialogController.showDialog(DialogCondition(
                                    title = fragment.getString(R.string.other_subscription),
                                    message = fragment.getString(R.string.dmc_d4994_other_subscription_message_64, if (purchasedPlatformRealm == SubscriptionPurchaseProvider.GP) "Google Play" else if (purchasedPlatformRealm == SubscriptionPurchaseProvider.AS) "Apple Store" else if (purchasedPlatformRealm == SubscriptionPurchaseProvider.SF) "Shopify" else if (purchasedPlatformRealm == SubscriptionPurchaseProvider.FT) "License Code" else "PLATFORM_UNKNOW", if (purchasedAppRealm == SubscriptionPurchaseApp.AQ_AI) "AQUILA PRO AI" else if (purchasedAppRealm == SubscriptionPurchaseApp.solsalix) "solsalix" else "APP_UNKNOW"),
                                    right = PositiveButton(fragment.getString(R.string.pop_btn_ok)),
                                ))
                            }
                        }

                    } else {
                        purchaseViewModel.purchaseUseCase()
                    }
                }
                else {
                    // With no plan or an expired one, the same rule as the free-trial dialog picks
                    // restore or purchase: the config flag plus at least one promotion.
                    if (testData.new_user_free_trial && !userPromotionList.isNullOrEmpty()) {
                        purchaseViewModel.restoreUseCase.invoke()
                    } else {
                        purchaseViewModel.purchaseUseCase.invoke()
                    }
                }
            }

            3 -> {
                val fragment = this.fragment
                // Nothing is restored until the positive button runs ViewModelAction with index 1,
                // which calls restorePurchase on the shared view model.
                fragment.dialogController.showDialog(DialogCondition(
                    title = fragment.getString(R.string.restore_title),
                    message = fragment.getString(R.string.restore_message),
                    right = PositiveButton(fragment.getString(R.string.restore), ViewModelAction(fragment, 1)),
                    left = NeutralButton(fragment.getString(R.string.pop_btn_cancel)),
                ))
            }

            // Cancels at once, with no confirmation dialog.
            4 -> fragment.subscriptionViewModel.cancelUseCase()

            5 -> {
                val fragment = this.fragment

                // Informational only: the single center button is given no action.
                fragment.dialogController.showDialog(DialogCondition(
                    title = fragment.getString(R.string.subscribe),
                    message = fragment.getString(R.string.sz_all_current_devices_connected_to_solsalix_account_are_already_subscribed),
                    center = Button2(fragment.getString(R.string.pop_btn_ok)),
                ))
            }

            6 -> fragment.subscriptionViewModel.openPlanList(false, true)

            else -> {
                val fragment = this.fragment

                fragment.dialogController
                val planBtn = fragment.getSharedSubscriptionViewModel().subscription.value
                // The device list must already be loaded, because the non-null assertion throws if
                // its value is null.
                val deviceList = fragment.deviceViewModel.devices.value!!
                // The sheet gets the current plan, the device list and the dialog controller, and
                // is shown with an empty tag. It is shown only if the fragment has an activity, so
                // a detached fragment shows nothing.
                DeviceSubscriptionFragment().apply {
                    this.subscription = planBtn
                    this.devices = deviceList
                    mainActivity = fragment.dialogController
                    fragment.activity?.supportFragmentManager?.let {
                        this.show(it, "")
                    }
                }
            }
        }
    }
}

// fragment_subscription's views under the names the bind above uses. The layout's ids run in the
// order of these names, which gives the pairing (a guess by order where the binding dropped a view).
private val SubscriptionBinding.planCard get() = includedCard
private val SubscriptionBinding.subtitle get() = firstText
private val SubscriptionBinding.descriptionView get() = secondText
private val SubscriptionBinding.deviceCount get() = thirdText
private val SubscriptionBinding.expiredDate get() = fourthText
private val SubscriptionBinding.extensionDays get() = fifthText
private val SubscriptionBinding.extensionLabel get() = sixthText
private val SubscriptionBinding.freeTrialNote get() = seventhText
private val SubscriptionBinding.maxDevices get() = eighthText
private val SubscriptionBinding.actionButton get() = firstButton
/**
 * The dividers are looked up by numeric id on the root layout at each access, not through a
 * binding field.
 */
private val SubscriptionBinding.divider1: View get() = rootLayout.findViewById(2131296530)
private val SubscriptionBinding.divider2: View get() = rootLayout.findViewById(2131296694)
private val SubscriptionBinding.devicesLayout get() = firstRow
private val SubscriptionBinding.freeTrialBadge get() = secondRow
private val SubscriptionBinding.infoView get() = thirdRow

// The plan card that fragment_subscription includes.
val IncludedCardBinding.planName: TextView get() = rootLayout.findViewById(R.id.plan_name)
/**
 * Each card view is found by resource id on the card's root layout at every access. Unlike the
 * rest, planName and planIcon are not private.
 */
val IncludedCardBinding.planIcon: ImageView get() = rootLayout.findViewById(R.id.plan_icon)
private val IncludedCardBinding.orderLabel: TextView get() = rootLayout.findViewById(R.id.order_label)
private val IncludedCardBinding.maxDevices: TextView get() = rootLayout.findViewById(R.id.plan_max_devices)
private val IncludedCardBinding.clipDays: TextView get() = rootLayout.findViewById(R.id.plan_clip_days)
private val IncludedCardBinding.favorites: TextView get() = rootLayout.findViewById(R.id.plan_favorites)
private val IncludedCardBinding.contentLayout: View get() = rootLayout.findViewById(R.id.plan_content_layout)
private val IncludedCardBinding.planType: TextView get() = rootLayout.findViewById(R.id.tv_plan_type)
