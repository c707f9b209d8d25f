/*
 * Runs one of several add-event screen callbacks, chosen by kind, against the fragment it was
 * built with. The kinds are: selecting a device, starting a background zip while the events list
 * is unset, showing the list, enabling the title view, publishing a built automation, and handling
 * the click to the action page. The click path builds a UiAutomation from the first checked
 * device, publishes it through a kind 4 handler, then calls toAddActionPage. Each kind casts its
 * argument, so a wrong type throws ClassCastException.
 */
package app.automation.addevent

import android.view.View
import app.automation2.RepositoryCallbacks
import app.binding.RecyclerWithTitleCopyBinding
import app.util.CollectionUtils
import app.geofence.MultiCallback
import app.media.DispatchHandler
import app.media.AppUtils
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class AddEventHandler(
    private val fragment: AddEventFragment,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val it = p1 as UiDevice
                // Returns whatever selectDevice returns, so kind 1 can hand this handler to
                // DispatchHandler as its device selector.
                return fragment.sharedAutomationViewModel.selectDevice(it)
            }
            1 -> {
                val list = p1 as List<*>
                // Runs only while events has no value; once events is set, later lists start no
                // new zip.
                if (fragment.addEventViewModel.events.value == null) {
                    val vm = fragment.addEventViewModel
                    val deviceSelector = AddEventHandler(fragment, 0)
                    // Zips the incoming list, the enabled event rules and the DispatchHandler
                    // result built around the kind 0 handler. The work subscribes on the io
                    // scheduler and results arrive on the main thread.
                    val disposable = Single.zip(
                        Single.just(list),
                        Single.just(vm.automationConfig.enabledEventRules()),
                        DispatchHandler(vm, 3, deviceSelector)
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MultiCallback(vm, 9), RepositoryCallbacks(12))
                    vm.disposables.add(disposable)
                }
                return Unit
            }
            2 -> {
                val list = p1 as List<*>
                val binding = fragment.viewBinding as RecyclerWithTitleCopyBinding
                // The list view is shown only when there is at least one item; an empty list hides
                // it but is still submitted.
                val visible = list.size > 0
                AppUtils.setViewVisible(binding.itemList, visible)
                val list2 = CollectionUtils.toList(list as List<AddEventItem>)
                fragment.adapter.submitList(list2)
                return Unit
            }
            3 -> {
                val enabled = p1 as Boolean
                val binding = fragment.viewBinding as RecyclerWithTitleCopyBinding
                AppUtils.setViewEnabled(binding.titleView, enabled)
                return Unit
            }
            4 -> {
                val created = p1 as UiAutomation
                fragment.sharedAutomationViewModel.automationLiveData.value = created
                return Unit
            }
            else -> {
                p1 as View
                val vm = fragment.addEventViewModel
                val onAutomationCreated = AddEventHandler(fragment, 4)
                // With events still null nothing is built, yet the page change below still runs.
                vm.events.value?.let { items ->
                    // first checked device entry
                    val first = items.find { ad ->
                        val checked = ad.isCheck
                        val isDeviceEvent = ad is AddEventDevice
                        checked && isDeviceEvent
                    }
                    if (first != null) {
                        val dev = first as? AddEventDevice
                        if (dev != null) {
                            val events = ArrayList<UiAutomation.Event>()
                            // Only checked AddEventFunction children become events, in list order.
                            // For example, a device with three functions, two of them checked,
                            // yields two events.
                            for (obj in dev.functions) {
                                val fn = obj as? AddEventFunction
                                if (fn != null && fn.isCheck) {
                                    val eventType = fn.eventId
                                    val eventValue = fn.value
                                    val eventOp = fn.operator
                                    val event = UiAutomation.Event(eventType, eventValue, eventOp)
                                    events.add(event)
                                }
                            }
                            val randomId: String = AppUtils.generateRandomString()
                            val hwVersion = dev.hwVersion
                            val solsaLixId = dev.solsaLixId
                            val uid = dev.uid
                            val idx = dev.idx
                            // Arguments are positional: the device's solsaLixId, hwVersion, uid
                            // and idx, the random id, an empty action list and the collected
                            // events, among fixed empty, false or null values.
                            val automation = UiAutomation(
                                solsaLixId, hwVersion, uid, idx, randomId,
                                "", ArrayList<UiAutomation.Action>(), events, mutableListOf(), false,
                                "",
                                null
                            )
                            onAutomationCreated.invoke(automation)
                        }
                    }
                }
                fragment.addEventViewModel.toAddActionPage.invoke()
                return Unit
            }
        }
    }
}
