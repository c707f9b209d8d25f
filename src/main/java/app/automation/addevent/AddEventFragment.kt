/*
 * Lets the user pick the events that start an automation from a list built out of the shared
 * device state. The view binding is built by hand, and setupViews passes three LiveData streams
 * from the view models to AddEventHandler calls that fill and refresh the adapter. onEventClick,
 * which handleAddEvent also reaches, uses item.eventId to choose checks against existing
 * automations and the device settings. A failing check shows a dialog; otherwise any conflicting
 * checked entries of the same device slot, and then the picked entry, are passed to
 * addEventViewModel.updateEvents. A click on the title view calls finish.
 */
package app.automation.addevent

import app.automation.addevent.DeviceToggleAction as DeviceActionListener
import android.view.LayoutInflater
import androidx.viewbinding.ViewBindings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarano.uaprepository.utils.containBy
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.automation.addAutomation.event.AddEventViewModel

import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.binding.RecyclerWithTitleCopyBinding
import app.common.ViewProvider
import app.ralvalix.MultiTypeAdapter
import app.device.ui.ViewModelLazyInitializer
import app.device.ui.ViewModelStoreFactory
import app.media.AppUtils.filterBy
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import app.util.Lazies

/**
 * The fragment passes itself to the adapter, to every AddEventHandler and to every
 * DeviceActionListener it creates, so those helpers act on this instance and its view models.
 */
class AddEventFragment : BaseFragment<RecyclerWithTitleCopyBinding>(),
    ScreenCallbacks {
    /**
     * One adapter lives as long as the fragment: setupListeners attaches it to itemList, and each
     * hasCompleteEvent emission rebinds all of its rows at once.
     */
    val adapter = MultiTypeAdapter(this)

    /**
     * Resolved lazily on first access through Lazies.lazy. Each of the three view models passes
     * one number to both ViewModelStoreFactory and ViewModelLazyInitializer: 24 here, and 22 and
     * 23 below. This one owns the events list and hasCompleteEvent. onEventClick reads
     * events.value and writes only through updateEvents.
     */
    val addEventViewModel: AddEventViewModel by Lazies.lazy(3, ViewModelLazyInitializer(this, ViewModelStoreFactory(24, this), 24))

    /**
     * Supplies uiDevices for building the rows. In onEventClick, getAutomationNameIdValuePair is
     * called with the picked entry's mac before every reuse or existence check.
     */
    val sharedDeviceViewModel: SharedDeviceViewModel by Lazies.lazy(3, ViewModelLazyInitializer(this, ViewModelStoreFactory(22, this), 22))
    /**
     * Read only in onEventClick. There its isDeviceVoiceReused, isDeviceAudioReused,
     * isExistTimerTime and isExistLocation results decide whether a dialog is shown instead of an
     * update.
     */
    val sharedAutomationViewModel: SharedAutomationViewModel by Lazies.lazy(3, ViewModelLazyInitializer(this, ViewModelStoreFactory(23, this), 23))

    /** Ends the event choice: the checked device's events become the new automation (AddEventHandler's click kind). */
    private fun finish() = AddEventHandler(this, 5).invoke(viewBinding.titleView)

    /**
     * Looks up seven children in a fixed order and stops at the first one that is null. Only
     * itemList and titleView are kept; the other five only have to exist. The root must be a
     * ConstraintLayout, or the cast in the return throws.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): RecyclerWithTitleCopyBinding {
        // With attachToRoot false, container only supplies layout params and the view is not added
        // to it here.
        val view = inflater.inflate(2131492906, container, false)
        // id of the first required child that is missing, for the error message
        var missingId = 2131296891
        // Before each lookup, missingId is set to the ID about to be tested, so when a lookup
        // fails the variable already names that child. For example, if the RecyclerView is absent,
        // the chain stops at its null check with missingId holding the RecyclerView's ID, and that
        // name goes into the message.
        if (ViewBindings.findChildViewById<LinearLayout>(view, 2131296891) != null) {
            missingId = 2131297018
            if (ViewBindings.findChildViewById<ImageView>(view, 2131297018) != null) {
                missingId = 2131297888
                if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                    missingId = 2131297903
                    val itemList = ViewBindings.findChildViewById<RecyclerView>(view, 2131297903)
                    if (itemList != null) {
                        missingId = 2131298107
                        if (ViewBindings.findChildViewById<TextView>(view, 2131298107) != null) {
                            missingId = 2131298184
                            if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                missingId = 2131298487
                                val titleView = ViewBindings.findChildViewById<TextView>(view, 2131298487)
                                if (titleView != null) {
                                    return RecyclerWithTitleCopyBinding(view as ConstraintLayout, itemList, titleView)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the stored ID into
        // its resource name, and the thrown NullPointerException stops view creation.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * All three observers use this fragment as owner. Each emission is passed unchanged to a newly
     * created AddEventHandler, whose number selects what it does with the value.
     */
    override fun setupViews() {
        // The devices are turned into event rows once (AddEventHandler kind 1); the event rows go
        // to the adapter.
        sharedDeviceViewModel.uiDevices.observeLiveData(this) {
            AddEventHandler(this, 1).invoke(it)
        }

        // Each new event list goes to AddEventHandler kind 2. onEventClick later reads this same
        // list through events.value to find checked entries.
        addEventViewModel.events.observeLiveData(this) {
            AddEventHandler(this, 2).invoke(it)
        }

        // Any emission rebinds every row without submitting a new list; the title (the page's
        // next step) is enabled while an event is checked.
        addEventViewModel.hasCompleteEvent.observeLiveData(this) {
            // The rebind and the handler call happen in the same callback, with the rebind first
            // and AddEventHandler kind 3 receiving the emitted value second.
            adapter.notifyDataSetChanged()
            AddEventHandler(this, 3).invoke(it)
        }
    }

    /**
     * Gives itemList its adapter and a vertical LinearLayoutManager. Without a layout manager, a
     * RecyclerView lays out no rows.
     */
    override fun setupListeners() {
        with(viewBinding) {
            itemList.adapter = adapter
            itemList.layoutManager = LinearLayoutManager(requireContext())
            // Clicks on the title reach finish through setDebouncedClick with a 500 ms interval.
            titleView.setDebouncedClick(500L) {
                finish()
            }
        }
    }

    /** The event check again, under the name the dialogs' device actions call once the setting is changed. */
    fun handleAddEvent(item: AddEventFunction, addEventFunction: AddEventFunction, device: UiDevice?) =
        onEventClick(item, addEventFunction, device)

    // Checks the picked event against conflicting automations and events before toggling it.
    fun onEventClick(item: AddEventFunction, addEventFunction: AddEventFunction, device: UiDevice?) {
        // The slot compared below (idx, uid, mac) comes from item. The reuse and existence checks
        // use addEventFunction's uid, idx, eventId and mac instead. Only addEventFunction is ever
        // passed to updateEvents as the picked entry.
        val idx = item.idx
        val uid = item.uid
        val mac = item.mac
        val addEventMac = addEventFunction.mac
        // The branch is chosen by item.eventId, not addEventFunction.eventId. Within a branch the
        // checks run in order, and the first true one shows its dialog and ends the call, so each
        // click shows at most one dialog.
        when (item.eventId) {
            5 -> {
                // Every check gets the picked entry's uid, idx and eventId, the name and id pairs
                // for its mac, and the same final literal. For event 5, a voice match is reported
                // before audio is tested. The informational dialogs have one button with only a
                // label and change no events. The mic dialog's confirm button wraps
                // DeviceActionListener kind 2, and its neutral button carries only a label.
                // dialogController must be a MainActivity, or the cast throws.
                if (sharedAutomationViewModel.isDeviceVoiceReused(
                        addEventFunction.uid,
                        addEventFunction.idx,
                        addEventFunction.eventId,
                        sharedDeviceViewModel.getAutomationNameIdValuePair(addEventMac),
                        ""
                    )
                ) {
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(
                            getString(2131756460),
                            getString(2131757447),
                            Button2(label = getString(2131757169))
                        )
                    )
                } else if (sharedAutomationViewModel.isDeviceAudioReused(
                        addEventFunction.uid,
                        addEventFunction.idx,
                        addEventFunction.eventId,
                        sharedDeviceViewModel.getAutomationNameIdValuePair(addEventMac),
                        ""
                    )
                ) {
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(
                            getString(2131756460),
                            getString(2131757833),
                            Button2(label = getString(2131757169))
                        )
                    )
                } else if (device != null && device.setting?.mic?.switch == false) {
                    // the microphone is off: offer to turn it on
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(
                            getString(2131756670),
                            getString(2131756671, device.name),
                            Button2(DeviceActionListener(this, device, item, addEventFunction, 2), getString(2131756528)),
                            NeutralButton(getString(2131757164))
                        )
                    )
                } else {
                    // a checked event 25 and a checked event 31 of the same device slot are replaced
                    val checkedInSlot = { eventId: Int ->
                        addEventViewModel.events.value
                            ?.firstOrNull {
                                // A row matches only if it is an AddEventFunction with the
                                // requested eventId, is checked, and has the same mac, uid and idx
                                // as item. If item has mac m, uid 1 and idx 0, a checked event 25
                                // at m, 1, 1 does not match.
                                it is AddEventFunction &&
                                        it.eventId == eventId &&
                                        it.isCheck &&
                                        it.mac == mac &&
                                        it.uid == uid &&
                                        it.idx == idx
                            }
                    }
                    // Reaching this point means device is null, or its mic switch is not exactly
                    // false; a missing setting or mic also counts as not false. Both lookups read
                    // the current list. If events.value is null, both are null and only the picked
                    // entry is passed on.
                    val event25 = checkedInSlot(25)
                    val event31 = checkedInSlot(31)
                    // Only the first checked event 25 is passed on, then the first checked event
                    // 31 of this slot. The conflicting entries go to updateEvents before the
                    // picked event.
                    if (event25 != null) {
                        // Repeats the lookup that produced event25 with the same conditions, so
                        // the entry passed here is the one event25 found.
                        addEventViewModel.updateEvents(
                            addEventViewModel.events.value
                                ?.firstOrNull {
                                    it is AddEventFunction &&
                                            it.eventId == 25 &&
                                            it.isCheck &&
                                            it.mac == mac &&
                                            it.uid == uid &&
                                            it.idx == idx
                                }!! as AddEventFunction
                        )
                        event31?.let { addEventViewModel.updateEvents(it as AddEventFunction) }
                        addEventViewModel.updateEvents(addEventFunction)
                    } else {
                        // No checked event 25 is in the slot. A checked event 31 alone still leads
                        // to two updateEvents calls: that entry, then the picked one. With neither
                        // present, only the picked entry is passed.
                        if (event31 != null) {
                            addEventViewModel.updateEvents(
                                addEventViewModel.events.value
                                    ?.firstOrNull {
                                        it is AddEventFunction &&
                                                it.eventId == 31 &&
                                                it.isCheck &&
                                                it.mac == mac &&
                                                it.uid == uid &&
                                                it.idx == idx
                                    }!! as AddEventFunction
                            )
                            addEventViewModel.updateEvents(addEventFunction)
                        } else {
                            addEventViewModel.updateEvents(addEventFunction)
                        }
                    }
                }
            }

            // Event 8 checks for a timer clash before a location clash. Each match shows the
            // informational dialog with its own message and leaves the list untouched.
            8 -> {
                if (sharedAutomationViewModel.isExistTimerTime(
                        addEventFunction.uid,
                        addEventFunction.idx,
                        addEventFunction.eventId,
                        sharedDeviceViewModel.getAutomationNameIdValuePair(addEventMac),
                        ""
                    )
                ) {
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(
                            getString(2131756460),
                            getString(2131757445),
                            Button2(label = getString(2131757169))
                        )
                    )
                } else if (sharedAutomationViewModel.isExistLocation(
                        addEventFunction.uid,
                        addEventFunction.idx,
                        addEventFunction.eventId,
                        sharedDeviceViewModel.getAutomationNameIdValuePair(addEventMac),
                        ""
                    )
                ) {
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(
                            getString(2131756460),
                            getString(2131757448),
                            Button2(label = getString(2131757169))
                        )
                    )
                } else {
                    // EventFilter kinds come in pairs per branch. The first kind (4 here) only
                    // tests whether anything matches. The second kind (5) selects the entries
                    // passed to updateEvents, each one before the picked entry. When events.value
                    // is null, the safe call gives null, the comparison with true fails, and only
                    // the picked entry is passed.
                    if (addEventViewModel.events.value?.filterBy(EventFilter(item, 4))?.isNotEmpty() == true) {
                        addEventViewModel.events.value?.filterBy(EventFilter(item, 5))!!.forEach {
                            addEventViewModel.updateEvents(it as AddEventFunction)
                        }
                        addEventViewModel.updateEvents(addEventFunction)
                    } else {
                        addEventViewModel.updateEvents(addEventFunction)
                    }
                }
            }

            // Event 28 is stopped first by an existing location. It is stopped next when auto
            // tracking is on and the device's feature does not satisfy
            // FeatureMatchers.matchesEvent28. That dialog's single button carries
            // DeviceActionListener kind 0 and has no neutral button. A null device skips the
            // auto-tracking check.
            28 -> {
                if (sharedAutomationViewModel.isExistLocation(
                        addEventFunction.uid,
                        addEventFunction.idx,
                        addEventFunction.eventId,
                        sharedDeviceViewModel.getAutomationNameIdValuePair(addEventMac),
                        ""
                    )
                ) {
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(
                            getString(2131756460),
                            getString(2131757448),
                            Button2(label = getString(2131757169))
                        )
                    )
                } else if (device != null &&
                    device.setting?.isAutoTrackingEnable == true &&
                    !device.feature.containBy(FeatureMatchers.matchesEvent28)
                ) {
                    // auto tracking is on and not supported together with this event: offer to turn it off
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(
                            getString(2131755398),
                            getString(2131755399, device.name),
                            Button2(DeviceActionListener(this, device, item, addEventFunction, 0), getString(2131756526))
                        )
                    )
                } else {
                    // Uses the same pair pattern with kinds 0 and 1. Any kind 0 match sends every
                    // kind 1 match through updateEvents, and then the picked entry.
                    if (addEventViewModel.events.value?.filterBy(EventFilter(item, 0))?.isNotEmpty() == true) {
                        addEventViewModel.events.value?.filterBy(EventFilter(item, 1))!!.forEach {
                            addEventViewModel.updateEvents(it as AddEventFunction)
                        }
                        addEventViewModel.updateEvents(addEventFunction)
                    } else {
                        addEventViewModel.updateEvents(addEventFunction)
                    }
                }
            }

            // Event 31 tests only audio reuse, not voice reuse, before the mic check. Its mic
            // dialog's confirm button carries DeviceActionListener kind 3.
            31 -> {
                if (sharedAutomationViewModel.isDeviceAudioReused(
                        addEventFunction.uid,
                        addEventFunction.idx,
                        addEventFunction.eventId,
                        sharedDeviceViewModel.getAutomationNameIdValuePair(addEventMac),
                        ""
                    )
                ) {
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(
                            getString(2131756460),
                            getString(2131757833),
                            Button2(label = getString(2131757169))
                        )
                    )
                } else if (device != null && device.setting?.mic?.switch == false) {
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(
                            getString(2131756670),
                            getString(2131756671, device.name),
                            Button2(DeviceActionListener(this, device, item, addEventFunction, 3), getString(2131756528)),
                            NeutralButton(getString(2131757164))
                        )
                    )
                } else {
                    // a checked event 5 of the same device slot is replaced
                    val event5 = addEventViewModel.events.value
                        ?.firstOrNull {
                            it is AddEventFunction &&
                                    it.eventId == 5 &&
                                    it.isCheck &&
                                    it.mac == mac &&
                                    it.uid == uid &&
                                    it.idx == idx
                        }
                    // A checked event 5 in the same slot is passed first and the picked entry
                    // second. Without one, only the picked entry is passed.
                    if (event5 != null) {
                        addEventViewModel.updateEvents(
                            addEventViewModel.events.value
                                ?.firstOrNull {
                                    it is AddEventFunction &&
                                            it.eventId == 5 &&
                                            it.isCheck &&
                                            it.mac == mac &&
                                            it.uid == uid &&
                                            it.idx == idx
                                }!! as AddEventFunction
                        )
                        addEventViewModel.updateEvents(addEventFunction)
                    } else {
                        addEventViewModel.updateEvents(addEventFunction)
                    }
                }
            }

            // Event 24 pairs the timer check with the auto-tracking check against
            // FeatureMatchers.matchesEvent24, whose dialog uses DeviceActionListener kind 1. It
            // then applies the EventFilter pair 2 and 3 in the same way as the other filtered
            // branches.
            24 -> {
                if (sharedAutomationViewModel.isExistTimerTime(
                        addEventFunction.uid,
                        addEventFunction.idx,
                        addEventFunction.eventId,
                        sharedDeviceViewModel.getAutomationNameIdValuePair(addEventMac),
                        ""
                    )
                ) {
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(
                            getString(2131756460),
                            getString(2131757445),
                            Button2(label = getString(2131757169))
                        )
                    )
                } else if (device != null &&
                    device.setting?.isAutoTrackingEnable == true &&
                    !device.feature.containBy(FeatureMatchers.matchesEvent24)
                ) {
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(
                            getString(2131755398),
                            getString(2131755399, device.name),
                            Button2(DeviceActionListener(this, device, item, addEventFunction, 1), getString(2131756526))
                        )
                    )
                } else {
                    if (addEventViewModel.events.value?.filterBy(EventFilter(item, 2))?.isNotEmpty() == true) {
                        addEventViewModel.events.value?.filterBy(EventFilter(item, 3))!!.forEach {
                            addEventViewModel.updateEvents(it as AddEventFunction)
                        }
                        addEventViewModel.updateEvents(addEventFunction)
                    } else {
                        addEventViewModel.updateEvents(addEventFunction)
                    }
                }
            }

            // Event 25 mirrors event 31 but tests voice reuse instead of audio reuse, and its mic
            // dialog uses DeviceActionListener kind 4. Both branches pass a checked event 5 of the
            // slot first. The event 5 branch passes checked 25 and 31 entries in the same way.
            25 -> {
                if (sharedAutomationViewModel.isDeviceVoiceReused(
                        addEventFunction.uid,
                        addEventFunction.idx,
                        addEventFunction.eventId,
                        sharedDeviceViewModel.getAutomationNameIdValuePair(addEventMac),
                        ""
                    )
                ) {
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(
                            getString(2131756460),
                            getString(2131757447),
                            Button2(label = getString(2131757169))
                        )
                    )
                } else if (device != null && device.setting?.mic?.switch == false) {
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(
                            getString(2131756670),
                            getString(2131756671, device.name),
                            Button2(DeviceActionListener(this, device, item, addEventFunction, 4), getString(2131756528)),
                            NeutralButton(getString(2131757164))
                        )
                    )
                } else {
                    // a checked event 5 of the same device slot is replaced
                    val event5 = addEventViewModel.events.value
                        ?.firstOrNull {
                            it is AddEventFunction &&
                                    it.eventId == 5 &&
                                    it.isCheck &&
                                    it.mac == mac &&
                                    it.uid == uid &&
                                    it.idx == idx
                        }
                    if (event5 != null) {
                        addEventViewModel.updateEvents(
                            addEventViewModel.events.value
                                ?.firstOrNull {
                                    it is AddEventFunction &&
                                            it.eventId == 5 &&
                                            it.isCheck &&
                                            it.mac == mac &&
                                            it.uid == uid &&
                                            it.idx == idx
                                }!! as AddEventFunction
                        )
                        addEventViewModel.updateEvents(addEventFunction)
                    } else {
                        addEventViewModel.updateEvents(addEventFunction)
                    }
                }
            }

            else -> {
                // Any other event id gets no check, no dialog and no conflict lookup. The picked
                // entry goes straight to updateEvents, even when device is null.
                addEventViewModel.updateEvents(addEventFunction)
            }
        }
    }
}
