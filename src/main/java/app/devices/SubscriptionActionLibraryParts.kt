package app.devices

import P9.q_2
import aa.c0_2
import aa.o0_2
import app.automation2.Button2
import app.automation2.DeviceListMapper
import app.automation2.DeviceStreamUpdater
import app.automation2.DialogCondition
import app.automation2.LinkType
import app.automation2.NeutralButton
import app.automation2.RepositoryCallbacks
import app.automation2.SubscriptionLoadCallback
import app.automation2.SubscriptionPlanMapper
import app.binding.CameraSubscriptionBinding
import app.liveview2.MultiCallback
import com.drarano.uaprepository.DeviceListTransform
import com.drarano.uaprepository.DeviceUniqueId
import com.drarano.uaprepository.subscribeFreeTrial
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.isExpired
import com.drarano.unify.ui.activity.MainActivity
import kotlin.jvm.internal.u_2
import app.media.AppUtils

/**
 * The kinds of SubscriptionAction that nothing in the app constructs: they belong to another version
 * of the camera subscription screen (a selection list with ualAdapter, maxCountText, confirmButton
 * and selectedCountText, and an obfuscated RxJava free-trial chain). Codes 0 to 3 are built only by
 * AutomationAction, which only code 11 builds; code 6 only by code 7. Kept out of the build.
 */
fun SubscriptionAction.invokeLibraryParts(fragment: CameraSubscriptionFragment, action: Int, any: Any?): Any? = when (action) {
        0 -> fragment.sharedSubscriptionViewModel.isCloudNvrDeviceInPlan(
            any as UiDevice,
            false
        )

        // Reports automations started by AutomationAction code 0. It hides the subscription
        // loading, shows a dialog whose positive button runs ActionCallback 0, and then refreshes
        // from the current subscription and device lists.
        1 -> {
            val isSuccess = any as Boolean
            fragment.progressController.removePendingLink(LinkType.Subscription)
            fragment.dialogController.showDialog(
                DialogCondition(
                    title = fragment.getString(2131757376),
                    message = fragment.getString(2131757252),
                    right = Button2(
                        label = fragment.getString(2131756204),
                        action = ActionCallback(fragment, 0)::invoke,
                    ),
                    left = NeutralButton(fragment.getString(2131757169)),
                    icon = 2131231255,
                )
            )
            fragment.activateCameraViewModel.subscriptionRepository(
                fragment.sharedSubscriptionViewModel.subscriptionLiveData.value,
                fragment.sharedDeviceViewModel.uiDevices.value
            )
            Unit
        }

        2 -> fragment.sharedSubscriptionViewModel.isCloudNvrDeviceInPlan(
            any as UiDevice,
            false
        )

        // Same as code 1, but the positive button runs ActionCallback 1. This pairs with
        // AutomationAction's other branch, which shows the loading before applying.
        3 -> {
            val isSuccess = any as Boolean
            fragment.progressController.removePendingLink(LinkType.Subscription)
            fragment.dialogController.showDialog(
                DialogCondition(
                    title = fragment.getString(2131757376),
                    message = fragment.getString(2131757252),
                    right = Button2(
                        label = fragment.getString(2131756204),
                        action = ActionCallback(fragment, 1)::invoke,
                    ),
                    left = NeutralButton(fragment.getString(2131757169)),
                    icon = 2131231255,
                )
            )
            fragment.activateCameraViewModel.subscriptionRepository(
                fragment.sharedSubscriptionViewModel.subscriptionLiveData.value,
                fragment.sharedDeviceViewModel.uiDevices.value
            )
            Unit
        }

        // Refreshes only. There is no loading to hide and no dialog.
        4 -> {
            val isSuccess = any as Boolean
            fragment.activateCameraViewModel.subscriptionRepository(
                fragment.sharedSubscriptionViewModel.subscriptionLiveData.value,
                fragment.sharedDeviceViewModel.uiDevices.value
            )
            Unit
        }

        5 -> {
            val isVisible = any as Boolean
            // True shows the progress indicator; false hides it.
            if (isVisible) {
                fragment.progressController.show()
            } else {
                fragment.progressController.hide()
            }
            Unit
        }

        // Unlike codes 0 and 2, this passes fragment.isAfterSubscription instead of false.
        6 -> fragment.sharedSubscriptionViewModel.isCloudNvrDeviceInPlan(
            any as UiDevice,
            fragment.isAfterSubscription
        )

        // Builds the selection rows from devices that support cloud recording. A null device list
        // gives no rows, and a null subscription counts as not a free trial.
        7 -> {
            val subscription = any as UiSubscription?
            val viewModel = fragment.activateCameraViewModel
            val list = fragment.sharedDeviceViewModel.uiDevices.value ?: emptyList()
            val isFreeTrial = subscription?.planLevel == UiSubscription.PlanLevel.FREE_TRAIL
            val max = fragment.sharedSubscriptionViewModel.getMaxDeviceCount()
            // Plan membership of each device is decided through code 6.
            val isInPlan = SubscriptionAction(fragment, 6)
            val checkList = ArrayList<Boolean>()
            val deviceList = ArrayList<UiDevice>()
            var checkCount = 0
            list.filter { it.isSupportCloudRecording }
                .forEach { device ->
                    val isCheck = isInPlan(device) as Boolean
                    if (isCheck) {
                        checkCount++
                    }
                    // checkList and deviceList are filled in the same loop, so their indices match
                    // for the mapIndexed below.
                    checkList.add(isCheck)
                    deviceList.add(device)
                }
            // while the plan still has room every device is selectable, else only the checked ones
            val freePlanList = deviceList
                .mapIndexed { index, device ->
                    if (checkCount < max) {
                        // checkCount is final before mapping, so every row is judged on the total.
                        // With max 2 and three rows of which one is checked, all three are
                        // selectable. With two checked, 2 is not below 2, so the unchecked row
                        // gets isSelectable false.
                        ListData(
                            device = device,
                            isCheck = checkList[index],
                            isSelectable = true,
                            isFreePlan = device.hasFreePlan && (viewModel.isActivating || isFreeTrial),
                        )
                    } else {
                        ListData(
                            device = device,
                            isCheck = checkList[index],
                            isSelectable = checkList[index],
                            isFreePlan = device.hasFreePlan && (viewModel.isActivating || isFreeTrial),
                        )
                    }
                }

            viewModel.activationResult.value = freePlanList

            with(fragment.viewBinding as CameraSubscriptionBinding) {
                maxCountText.text = fragment.sharedSubscriptionViewModel.getMaxDeviceCount().toString()

                fragment.refreshSubscriptionState(0, false, false)
            }
            Unit
        }

        // Renders the selection rows. While activating, confirm needs either a checked free-plan
        // row, or an active free trial plus any checked row. Otherwise any checked row enables it.
        8 -> {
            val list = any as List<ListData>

            with(fragment.viewBinding as CameraSubscriptionBinding) {
                if (fragment.activateCameraViewModel.isActivating) {
                    AppUtils.setViewEnabled(
                        confirmButton,
                        list.any { it.isFreePlan && it.isCheck }
                                ||
                                (fragment.sharedSubscriptionViewModel.hasActiveFreeTrial()
                                    && list.any { it.isCheck })
                    )
                } else {
                    AppUtils.setViewEnabled(confirmButton, list.any { it.isCheck })
                }

                with(fragment.ualAdapter) {
                    submitList(list)

                    val checkCount: Int = list.count { it.isCheck }
                    selectedCountText.text = checkCount.toString()

                    notifyDataSetChanged()
                }

                // for device list update
                val deviceCount: Int = AppUtils.filterBy(
                    list, DeviceFilter.NOT_3RD_PARTY_FILTER
                ).size
                // This counts checked free-plan rows (DeviceFilter 0). deviceCount counts
                // free-plan rows not controlled by a third party.
                val deviceViaPlanCount = AppUtils.filterBy(
                    list, DeviceFilter.ENABLED_FILTER
                ).size

                // The third argument is true only when deviceCount is zero.
                fragment.refreshSubscriptionState(
                    deviceViaPlanCount,
                    list.any { it.isCheck },
                    if (deviceCount == 0) true else false,
                )
            }
            Unit
        }

        9 -> {
            fragment.reload()
            Unit
        }

        10 -> {
            fragment.reload()
            Unit
        }

        // Confirms the selection. Loading is shown first. Only the branch with no free-plan row
        // and no active trial hides it here; the other paths leave it to their callbacks.
        11 -> {
            fragment.progressController.showProgress(LinkType.Subscription)

            var freeTrialCheckedList =
                fragment.activateCameraViewModel.activationResult.value ?: emptyList()

            if (fragment.activateCameraViewModel.isActivating) {
                // A missing subscription counts as expired, which sends activation down the
                // free-trial path.
                val isExpired = fragment.sharedSubscriptionViewModel.subscriptionLiveData.value
                    ?.isExpired() ?: true

                if (!isExpired) {
                    // With an unexpired subscription, the checked devices are assigned directly,
                    // then AutomationAction 1 applies automations.
                    fragment.sharedSubscriptionViewModel.assignDevices(
                        freeTrialCheckedList.filter { it.isCheck }.map {
                            DeviceUniqueId(
                                solsaLixId = it.device.solsaLixNo,
                                uid = it.device.uid,
                                idx = it.device.idx,
                            )
                        },
                        fragment.sharedDeviceViewModel.uiDevices.value ?: emptyList(),
                        AutomationAction(fragment, freeTrialCheckedList, 1)
                    )
                } else {
                    val freeTrialList = freeTrialCheckedList
                        .filter { it.isFreePlan && it.isCheck }

                    // The free-trial request runs when a checked row is on a free plan or a free
                    // trial is already active. Otherwise nothing is requested and the state is
                    // refreshed.
                    if (freeTrialList.isNotEmpty()
                        || fragment.sharedSubscriptionViewModel.hasActiveFreeTrial()
                    ) {
                        val subscriptionViewModel = fragment.sharedSubscriptionViewModel
                        val checkedDevices = freeTrialCheckedList.filter { it.isCheck }
                            .map {
                                DeviceUniqueId(
                                    solsaLixId = it.device.solsaLixNo,
                                    uid = it.device.uid,
                                    idx = it.device.idx,
                                )
                            }
                        val deviceList = fragment.sharedDeviceViewModel.uiDevices.value
                            ?: emptyList()
                        // After the trial request, code 0 applies automations without showing the
                        // loading again.
                        val afterSubscribeAction = AutomationAction(fragment, freeTrialCheckedList, 0)

                        // state shared by the steps of the free trial request
                        val sharedState = u_2()
                        val trialSource = subscriptionViewModel.openApi.subscribeFreeTrial(checkedDevices)
                            .h(MultiCallback(deviceList, subscriptionViewModel, checkedDevices, 22))
                            .h(SubscriptionPlanMapper(4))
                        val updatedSource = c0_2(trialSource, DeviceStreamUpdater(sharedState, 1), 0)
                            .h(DeviceListTransform(deviceList, 10))
                        val mappedSource = c0_2(
                            updatedSource,
                            DeviceListMapper(subscriptionViewModel, sharedState, checkedDevices, 0),
                            0
                        )
                        val scheduledSource = da.e_2(
                            o0_2(mappedSource, 1),
                            SubscriptionLoadCallback(subscriptionViewModel, sharedState, 0),
                            1
                        ).g(ma.f_2.c)
                        val source: q_2 = da.f_2(scheduledSource, R9.b_2.a(), 0)
                        val observer = Y9.b_2(
                            RepositoryCallbacks(subscriptionViewModel, afterSubscribeAction, 0),
                            RepositoryCallbacks(afterSubscribeAction, subscriptionViewModel),
                            1
                        )
                        source.e(observer)
                        // keep the request so it is disposed with the view model
                        subscriptionViewModel.disposables.a(observer)
                    } else {
                        fragment.progressController.removePendingLink(LinkType.Subscription)
                        fragment.activateCameraViewModel.subscriptionRepository(
                            fragment.sharedSubscriptionViewModel.subscriptionLiveData.value,
                            fragment.sharedDeviceViewModel.uiDevices.value
                        )
                    }
                }
            } else {
                // Outside activation, the checked devices are assigned whatever the subscription's
                // expiry.
                fragment.sharedSubscriptionViewModel.assignDevices(
                    freeTrialCheckedList.filter { it.isCheck }.map {
                        DeviceUniqueId(
                            solsaLixId = it.device.solsaLixNo,
                            uid = it.device.uid,
                            idx = it.device.idx,
                        )
                    },
                    fragment.sharedDeviceViewModel.uiDevices.value ?: emptyList(),
                    AutomationAction(fragment, freeTrialCheckedList, 1)
                )
            }
            Unit
        }

        else -> null
    }
