/*
 * Acts as a callback whose behavior is chosen by index, and each branch works against state held
 * by SetupSuccessFragment and its view models. Index 0 updates the result panel after setup, 1
 * passes a device to the cloud-recording subscription check and 2 confirms turning on automations.
 * Index 3 chooses which follow-up subscription page to open, 4 toggles the promotion-period
 * choice, and any other index submits that choice. Later steps are handed to
 * SubscriptionCheckAction, SetupRouteAction and SetupPageCallback objects, each built with its own
 * index. Every branch except index 1 returns Unit.
 */
package app.setupsuccess

import app.automation2.AutomationDialogCondition
import app.automation2.ButtonConfig
import app.automation2.LinkType
import app.automation3.CustomDialogAutomation
import app.binding.ButtonPanelBinding
import app.setupflow.SetupPageCallback
import app.subscription.PageType
import app.media.AppUtils.getDeviceIconResWithDefaults
import app.media.AppUtils.getExpiryDate
import app.media.AppUtils.hideView
import app.media.AppUtils.loadImageResource
import app.media.AppUtils.showView

import com.drarano.uaprepository.DeviceUniqueId
import com.drarano.uaprepository.getUAPCfg
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.isExpired

class SetupSuccessLambda(val fragment: SetupSuccessFragment, val index: Int) :
    Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        when (index) {
            // Handles a Boolean setup result. True shows the done icon, and false shows the error
            // icon and hides the caption.
            0 -> {
                val it = (o as Boolean)
                val binding: ButtonPanelBinding = fragment.viewBinding as ButtonPanelBinding
                binding.ivChecked.loadImageResource(
                    if (it) {
                        R.drawable.ic_done_primary_color_80dp
                    } else {
                        R.drawable.ic_save_error_80dp
                    }
                )
                if (it) {
                    val success = fragment.subscriptionViewModel.subscriptionLiveData.value
                    if (success != null) {
                        // The success device is considered only on a free-trial plan. For any
                        // other level the caption is hidden.
                        val setupSuccessDevice = if (success.planLevel == UiSubscription.PlanLevel.FREE_TRAIL) {
                            fragment.setupSuccessViewModel.successDevice
                        } else null

                        if (setupSuccessDevice != null && setupSuccessDevice.hasFreePlan) {
                            binding.subtitleText.text = fragment.getString(R.string.string_setupSuccess_freeCR_subtitle)
                            val products = fragment.subscriptionViewModel.productsLiveData.value
                            // If products is null or holds no free-trial entry, null is the
                            // receiver passed to getExpiryDate.
                            val freeTrailPlan = products?.find { product ->
                                product.level == UiSubscription.PlanLevel.FREE_TRAIL
                            }
                            binding.captionText.text = fragment.getString(R.string.string_trailDuration, freeTrailPlan.getExpiryDate())
                            binding.captionText.showView()
                        } else {
                            binding.captionText.hideView()
                        }
                    } else {
                        // Without a subscription value, the whole button row is hidden, not only
                        // the caption.
                        binding.buttonRow.hideView()
                    }
                } else {
                    binding.captionText.hideView()
                }
                return Unit
            }
            // Returns the result of the subscription check unchanged, which makes this the only
            // branch that does not return Unit. The check receives a SubscriptionCheckAction with
            // index 0.
            1 -> {
                return (o as UiDevice).let { (fragment.subscriptionViewModel.hasCloudRecordingSubscription(it,
                        SubscriptionCheckAction(fragment, 0))) }
            }
            2 -> {
                val list = o as List<*>
                // Runs before the branch below, so it happens even when a missing automation ends
                // the call early.
                fragment.progressController.navigateTo(
                    LinkType.Setup
                )
                if (list.isEmpty()) {
                    fragment.navigateByModel()
                } else {
                    // Stops without a dialog when an automation is not found
                    val automations = list.map { id ->
                        fragment.sharedAutomationViewModel.findAutomation(
                            id as String
                        ) ?: return Unit
                    }
                    // Each automation row gets the icon of its device, found by uid, idx and
                    // solsaLixId, with defaults keyed by idx. OK runs SetupRouteAction with index
                    // 0.
                    fragment.dialogController.showDialog(
                        AutomationDialogCondition(
                            fragment.getString(R.string.title_automationTurnOn),
                            fragment.getString(R.string.message_confirmToTurnOnAutomationPlugin),
                            ButtonConfig(2, SetupRouteAction(fragment, 0), fragment.getString(R.string.pop_btn_ok)),
                            automations.map { automation ->
                                val res = fragment.deviceViewModel.findDevice(
                                    automation.uid, automation.idx, automation.solsaLixId
                                )
                                    .getDeviceIconResWithDefaults(
                                        idx = automation.idx
                                    )
                                CustomDialogAutomation(res, automation)
                            }
                        )
                    )
                }
                return Unit
            }
            // Runs only when the argument is exactly true, and false or null does nothing. Picks
            // the page handed to SetupPageCallback with index 1.
            3 -> {
                if (o as Boolean? == true) {
                    val model = fragment.setupSuccessViewModel
                    val promotions = fragment.promotionViewModel.userPromotionLiveData.value
                    val subscription = fragment.subscriptionViewModel.subscriptionLiveData.value
                    val pending = fragment.subscriptionViewModel.pendingLiveData.value
                    val callback = SetupPageCallback(fragment, 1)
                    val device = model.successDevice
                    val checkedData = model.isPromotionPeriod
                    if (device != null) {
                        // Promotion devices skip the plan checks. A promotionInfo type of 2 gives
                        // BUNDLE, and any other type or missing info gives PROMOTION, with a null
                        // checked state read as false.
                        if (device.isPromotionDevice()) {
                            val checked = checkedData.value ?: false
                            val promotionInfo = device.promotionInfo
                            callback.onResult(device, checked,
                                if (promotionInfo != null && promotionInfo.type == 2) PageType.BUNDLE else PageType.PROMOTION)
                            return Unit
                        }
                        // A device lacking either cloud NVR feature gets NONE with checked false.
                        // With no success device, both checks are skipped and the plan rules below
                        // run, although showPage then does nothing.
                        if (!device.feature.contains(Feature.CLOUDNVRAGENT)
                            || !device.feature.contains(Feature.CLOUDNVRMODEL)) {
                            callback.onResult(device, false, PageType.NONE)
                            return Unit
                        }
                    }

                    // Shows the page only when the device and its checked state are known
                    fun showPage(page: PageType) {
                        val successDevice = model.successDevice
                        if (successDevice != null) {
                            val checked = checkedData.value
                            if (checked != null) {
                                callback.onResult(successDevice, checked, page)
                            }
                        }
                    }

                    // The page depends on the plan, its expiry and the trial offers of the config
                    val repository = model.repository
                    val planLevel = subscription?.planLevel
                    // With no known plan, the new-user trial flag takes priority over the premium
                    // trial flag.
                    if (subscription == null || planLevel == null) {
                        if (repository.getUAPCfg().new_user_free_trial) {
                            showPage(PageType.PROMOTE_CR)
                        } else if (repository.getUAPCfg().premium_free_trial) {
                            showPage(PageType.FREE_PREMIUM)
                        } else {
                            val successDevice = model.successDevice
                            if (successDevice != null) {
                                // Unlike showPage, this call does not wait for the checked state
                                // and always passes false.
                                callback.onResult(successDevice, false, PageType.EVEN_USED_FREE)
                            }
                        }
                    } else if (planLevel == UiSubscription.PlanLevel.FREE_TRAIL) {
                        if (!subscription.isExpired()) {
                            if (model.isDeviceInPlan) {
                                if (repository.getUAPCfg().new_user_free_trial) {
                                    showPage(PageType.PROMOTE_CR)
                                } else if (repository.getUAPCfg().premium_free_trial && pending == false) {
                                    showPage(PageType.FREE_PREMIUM)
                                } else {
                                    showPage(PageType.NONE)
                                }
                            } else if (repository.getUAPCfg().new_user_free_trial) {
                                showPage(PageType.PROMOTE_CR)
                            } else if (repository.getUAPCfg().premium_free_trial && pending == false) {
                                showPage(PageType.FREE_PREMIUM)
                            } else {
                                // Example: a trial that has not expired, a device not in the plan,
                                // new_user_free_trial false, premium_free_trial true and pending
                                // null give MAX_DEVICE.
                                showPage(PageType.MAX_DEVICE)
                            }
                        } else if (repository.getUAPCfg().new_user_free_trial) {
                            showPage(PageType.PROMOTE_CR)
                        } else if (repository.getUAPCfg().premium_free_trial && pending == false) {
                            showPage(PageType.FREE_PREMIUM)
                        } else {
                            showPage(PageType.EVEN_USED_FREE)
                        }
                    } else {
                        // On a paid plan that is still active, a device in the plan shows NONE. A
                        // device outside it shows MAX_DEVICE unless the level is PRO or PRO_PLUS,
                        // which shows NONE.
                        if (!subscription.isExpired()) {
                            if (model.isDeviceInPlan) {
                                showPage(PageType.NONE)
                            } else if (subscription.planLevel != UiSubscription.PlanLevel.PRO
                                && subscription.planLevel != UiSubscription.PlanLevel.PRO_PLUS) {
                                showPage(PageType.MAX_DEVICE)
                            } else {
                                showPage(PageType.NONE)
                            }
                        } else if (repository.getUAPCfg().new_user_free_trial) {
                            showPage(PageType.PROMOTE_CR)
                        } else if (repository.getUAPCfg().premium_free_trial && pending == false) {
                            showPage(PageType.FREE_PREMIUM)
                        } else {
                            showPage(PageType.EVEN_USED_FREE)
                        }
                    }
                }
                return Unit
            }
            // Toggles the promotion-period flag: true becomes false, false becomes true and null
            // becomes false.
            4 -> {
                val value = fragment.setupSuccessViewModel.isPromotionPeriod.value
                fragment.setupSuccessViewModel.isPromotionPeriod.setValue(if (value != null) !value else false)
                return Unit
            }
            else -> {
                // Taken for any index other than 0 to 4. Starts the progress indicator, then
                // either enables devices in the subscription or requests the next page.
                fragment.progressController.showProgress(
                    LinkType.Setup
                )
                val device = fragment.setupSuccessViewModel.successDevice
                if (device != null) {
                    if (fragment.setupSuccessViewModel.isPromotionPeriod.value == true) {
                        // Starts from the subscription's device list, or a new empty list when
                        // there is none. Adds each device from the view model's list that supports
                        // cloud recording, flagged with whether it has the continuous-recording
                        // feature.
                        val features = fragment.subscriptionViewModel.subscriptionLiveData.value?.deviceList ?: ArrayList()
                        fragment.setupSuccessViewModel.deviceList.forEach { it ->
                            if (it.isSupportCloudRecording()) {
                                features.add(DeviceUniqueId(it.solsaLixNo, it.mac, it.uid, it.idx, true, it.feature.contains(Feature.CONTINUE_RECORDING)))
                            }
                        }
                        // SetupRouteAction with index 1 receives the outcome of enabling the
                        // devices.
                        fragment.subscriptionViewModel.enableDevicesInSubscription(features, fragment.deviceViewModel.uiDevices.value
                                ?: emptyList(), SetupRouteAction(fragment, 1))
                    } else {
                        // Outside the promotion period, or when there is no success device, the
                        // next page is requested at once.
                        fragment.setupSuccessViewModel.nextPageEvent.postValue(true)
                    }
                } else {
                    fragment.setupSuccessViewModel.nextPageEvent.postValue(true)
                }
                // Runs on every path of this branch, including when successDevice is null.
                fragment.sharedSetupViewModel.setupDevice = fragment.setupSuccessViewModel.successDevice
                return Unit
            }
        }
    }
}
