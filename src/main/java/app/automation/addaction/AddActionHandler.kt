/*
 * Dispatches a one-argument callback by caseIndex, so one class serves AddActionFragment as its
 * device predicate, its LiveData observers and its click handlers. Every case reaches the
 * fragment's view models or binding through the fragment reference. Cases 0 and 3 and any unlisted
 * index return the shared isDeviceAllowed result for a UiDevice. Cases 1, 2 and 4 drive the
 * building of the action list, 5 and 6 update views, 7 and 8 write the edited automation on save,
 * and 9 handles cancel. Every case except the predicate returns Unit.
 */
package app.automation.addaction

import app.automation.addaction.DeviceActionListBuilder as ActionItemsCombiner
import com.drarano.uaprepository.model.AutomationActionRule
import android.view.View
import app.automation2.RepositoryCallbacks
import app.geofence.MultiCallback
import app.media.AppUtils
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import event.filter.EventFilterCallback
import app.automation.addaction.AddActionDevice as AddEventFilters
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Lambda

class AddActionHandler(
    private val fragment: AddActionFragment,
    private val caseIndex: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val device = p1 as UiDevice
                val result = fragment.sharedAutomationViewModel.isDeviceAllowed(device)
                result
            }
            1 -> {
                // The Boolean is only cast and never read; any emission rebuilds the list with the
                // case 0 device check.
                p1 as Boolean
                fragment.automationViewModel.buildActionList(
                    AddActionHandler(fragment, 0),
                    fragment.sharedSubscriptionViewModel.subscriptionLiveData.value
                )
                Unit
            }
            2 -> {
                val devices = p1 as List<UiDevice>
                // The screen's devices are seeded only once. A list that is already non-null is
                // kept, so later shared updates do not trigger another rebuild from here.
                if (fragment.automationViewModel.devices.value == null) {
                    fragment.automationViewModel.devices.value = devices
                }
                Unit
            }
            3 -> {
                val device = p1 as UiDevice
                val result = fragment.sharedAutomationViewModel.isDeviceAllowed(device)
                result
            }
            4 -> {
                val allDevices = p1 as List<UiDevice>
                val devices = fragment.automationViewModel
                val eventFilterCallback = EventFilterCallback(fragment, 5)
                val solsaLixIdProvider = AddActionStateProvider(fragment, 2)
                val hasPushNotification = AddActionStateProvider(fragment, 3)
                val deviceAllowedCheck = AddActionHandler(fragment, 3)
                val subValue = fragment.sharedSubscriptionViewModel.subscriptionLiveData.value
                val automationValue = fragment.sharedAutomationViewModel.automationLiveData.value
                // Nothing is built while no automation is being edited, and the current items are
                // left as they are.
                if (automationValue != null) {
                    // The rule's own device must match on solsaLixNo, uid and idx together.
                    val ruleDevice = allDevices.find { device ->
                        device.solsaLixNo == automationValue.solsaLixId &&
                        device.uid == automationValue.uid &&
                        device.idx == automationValue.idx
                    }
                    // An economic camera only offers itself; otherwise economic cameras are left out
                    val filteredDevices =
                        if (ruleDevice != null && ruleDevice.feature?.contains(Feature.ECONOMIC_CAMERA) == true) {
                            // Example: the rule's device has solsaLixNo A, uid 5 and idx 2 and is
                            // an economic camera. Only devices carrying exactly A, 5 and 2 remain.
                            allDevices.filter { d ->
                                d.solsaLixNo == ruleDevice.solsaLixNo &&
                                d.uid == ruleDevice.uid &&
                                d.idx == ruleDevice.idx
                            }
                        } else {
                            // This branch is also taken when the rule's own device is not in
                            // allDevices.
                            allDevices.filter { !it.feature.contains(Feature.ECONOMIC_CAMERA) }
                        }
                    // The rule list is filtered right away on the calling thread; only the zip
                    // combiner runs on the io scheduler.
                    val configSource = Single.just(devices.automationConfig.config.filterIsInstance<AutomationActionRule>())
                    // Combines the full device list with the existing action rules.
                    // DeviceActionListBuilder also gets the filtered devices and the providers,
                    // and the result is delivered on the main thread.
                    val single = Single.zip(
                        Single.just(allDevices),
                        configSource,
                        ActionItemsCombiner(
                            devices,
                            filteredDevices,
                            eventFilterCallback,
                            solsaLixIdProvider,
                            hasPushNotification,
                            deviceAllowedCheck,
                            subValue
                        )
                    ).subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                    // The success callback receives the built items and the error callback
                    // receives failures. The subscription is added to the view model's disposables
                    // so it is held with the view model's other subscriptions.
                    val observer = single.subscribe(MultiCallback(devices, 11), RepositoryCallbacks(14))
                    devices.disposables.add(observer)
                }
                Unit
            }
            5 -> {
                val isButtonEnabled = p1 as Boolean?
                val actionSelectionState = fragment.viewBinding
                // Save is enabled only when the value is true; both false and null disable it.
                AppUtils.setViewEnabled(actionSelectionState.saveButton, isButtonEnabled == true)
                Unit
            }
            6 -> {
                val items = p1 as List<*>
                val actionSelectionState = fragment.viewBinding
                // The empty view appears only for an empty list, and the adapter gets the list
                // either way.
                val isVisible = items.isEmpty()
                AppUtils.setViewVisible(actionSelectionState.emptyView, isVisible)
                fragment.adapter.submitList(items)
                Unit
            }
            7 -> {
                val updatedAutomation = p1 as UiAutomation
                // Setting the value notifies the observers of the shared automation, and LiveData
                // requires this assignment on the main thread.
                fragment.sharedAutomationViewModel.automationLiveData.value = updatedAutomation
                Unit
            }
            8 -> {
                p1 as View
                val addEventFiltersViewModel = fragment.automationViewModel
                val automationValue = fragment.sharedAutomationViewModel.automationLiveData.value
                val fn = AddActionHandler(fragment, 7)
                if (automationValue != null) {
                    // The existing actions are deep-copied into a new list, so appending never
                    // alters the list held by the current automation.
                    val actionList = AppUtils.deepCopy(ArrayList(automationValue.action))!!.toMutableList()
                    // With no action items, the copied list is written back unchanged.
                    addEventFiltersViewModel.actionItems.value?.let { items ->
                        // Checked functions of the checked filters become new actions
                        val filtersList = items.filterIsInstance<AddEventFilters>().filter { it.isChecked }
                        val childrenList = filtersList.flatMap { it.children }
                        // Example: two checked filters with three children between them, two of
                        // which are checked AddActionFunction items, add two actions after the
                        // existing ones. Functions under unchecked filters are skipped even when
                        // they are checked.
                        val checkedActionFunctions = childrenList.filterIsInstance<AddActionFunction>().filter { it.isCheck }
                        val newActions = checkedActionFunctions.map { actionFunction ->
                            UiAutomation.Action(
                                actionFunction.solsaLixId,
                                actionFunction.hwVersion,
                                actionFunction.uid,
                                actionFunction.idx,
                                actionFunction.actionType,
                                actionFunction.value
                            )
                        }
                        actionList.addAll(newActions)
                    }
                    // copy keeps every other field of the automation and swaps only the action
                    // list; case 7 then publishes the result.
                    val updatedAction = automationValue.copy(action = actionList)
                    fn.invoke(updatedAction)
                }
                // The reload runs whether or not an automation was present.
                fragment.reload()
                Unit
            }
            9 -> {
                p1 as View
                fragment.reload()
                Unit
            }
            else -> {
                val device = p1 as UiDevice
                val result = fragment.sharedAutomationViewModel.isDeviceAllowed(device)
                result
            }
        }
    }
}
