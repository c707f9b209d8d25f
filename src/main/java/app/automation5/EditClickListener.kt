/*
 * Handles a click in the automation editor for either a picked event (kind 0) or a picked action
 * (kind 1), each set up by its own public constructor. A checked box on the stored view sends the
 * event to the view model's addEvents, or removes the item's matching actions; an unchecked box
 * passes the event to the fragment's handleAddEvent, or appends a new action for the item's
 * device. Every action change is posted as a new automation through a MeltaNoLambda callback, and
 * the action path first opens a pending dialog when one is set.
 */
package app.automation5

import addaction.AddActionFunction
import android.view.View
import android.widget.CheckBox
import app.automation.addevent.AddEventFunction
import app.automation2.DialogCondition
import app.device2.SettingType
import app.dialog.AlarmSound
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.automation.edit.main.MeltaNoViewModel
import event.filter.EventFilterCallback
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * pf, item and extra are untyped because the two kinds store different objects in them; invoke
 * casts them back by kind, so only the public constructors keep kind and types in step.
 */
class EditClickListener private constructor(
    private val kind: Int,
    private val outData: View,
    private val value: MeltaNoFragment,
    private val pf: Any?,
    private val item: Any?,
    private val extra: Any?
) : Lambda<Unit>(1), Function1<View, Unit> {
    constructor(
        view: View, fragment: MeltaNoFragment, pf: AddEventFunction, device: UiDevice?, inputInfo: MeltaNoInfo
    ) : this(0, view, fragment, pf, device, inputInfo)

    /**
     * Kind 1 stores the dialog ref in pf, the action item in item and the option in extra.
     */
    constructor(
        ref: Ref.ObjectRef<DialogCondition>, fragment: MeltaNoFragment, view: View, action: ActionItem, option: AddActionFunction
    ) : this(1, view, fragment, ref, action, option)

    override fun invoke(p1: View) {
        when (kind) {
            0 -> {
                // The checkbox is read from the view given at construction, not from the clicked
                // view p1.
                val cb = outData.findViewById<CheckBox>(R.id.newAutomationCb)
                val f = pf as AddEventFunction
                if (cb.isChecked) {
                    val meltaNoViewModel = value.meltaNoViewModel
                    val deviceApi = value.sharedAutomationViewModel.deviceApi.value
                    val list = listOf(f)
                    val updateData2 = MeltaNoLambda(value, 18)
                    // deviceApi is passed on even when null, with updateData2 handed in as the
                    // callback.
                    MeltaNoViewModel.addEvents(deviceApi, list, null, updateData2)
                } else {
                    val deviceApi = value.sharedAutomationViewModel.deviceApi.value
                    // Without a loaded automation this branch does nothing.
                    deviceApi?.let {
                        value.handleAddEvent(it, f, item as UiDevice?, extra as MeltaNoInfo)
                    }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val eventCard = pf as Ref.ObjectRef<DialogCondition>
                // element is read at click time, so a dialog stored in the ref after construction
                // is opened instead of editing actions.
                val dialog = eventCard.element
                if (dialog != null) {
                    (value.requireActivity() as MainActivity).open(dialog)
                } else {
                    val cb = outData.findViewById<CheckBox>(2131296537)
                    val option = extra as AddActionFunction
                    val n = item as ActionItem
                    if (cb.isChecked) {
                        value.meltaNoViewModel
                        val deviceApi: UiAutomation = value.sharedAutomationViewModel.deviceApi.value ?: return
                        val actionCode: Int = option.actionType.code
                        val updateData2 = MeltaNoLambda(value, 23)
                        val list: MutableList<UiAutomation.Action> = deviceApi.action.toMutableList()
                        // This is the inverse of the device-less test in ActionDeleteClick; a
                        // device-less item skips both the guard and the removal and reposts the
                        // unchanged list.
                        if (n.solsalixId.isNotEmpty() || n.uid != 0 || n.idx != 0) {
                            // Counts this device's actions that are not push notifications: with
                            // exactly one the click returns and posts nothing, so that action
                            // stays; with two or more, every action the matcher accepts for this
                            // item and action code is removed.
                            val sameDevice = deviceApi.action.filter {
                                it.solsaLixId == n.solsalixId && it.uid == n.uid && it.idx == n.idx &&
                                    it.type != SettingType.setting_push_notification.code
                            }
                            if (sameDevice.size == 1) {
                                return
                            }
                            list.removeAll(ActionMatcher(n, actionCode))
                        }
                        val copy: UiAutomation = deviceApi.copy(action = list)
                        updateData2(copy)
                    } else {
                        value.meltaNoViewModel
                        val deviceApi: UiAutomation? = value.sharedAutomationViewModel.deviceApi.value
                        val actionCode: Int = option.actionType.code
                        val updateData2 = MeltaNoLambda(value, 24)
                        val updateEventsAction = EventFilterCallback(value, 7)
                        // The callbacks are built first, but nothing is posted when no automation
                        // is loaded.
                        val deviceApi2 = deviceApi ?: return
                        val list2: MutableList<UiAutomation.Action> = deviceApi2.action.toMutableList()

                        val setting = SettingType.fromValue(actionCode)
                        // The event value stays 1 for every action code but 19.
                        var event: Int = 1
                        // For code 19 the device's alarm types decide the value: a siren or
                        // camera-siren alarm type gives AlarmSound.Emergency's code, any other set
                        // gives 6.
                        if (actionCode == 19) {
                            val uid = n.uid
                            val idx = n.idx
                            val solsalixId = n.solsalixId
                            val alarmSounds = updateEventsAction(solsalixId, uid, idx)
                            event = if (alarmSounds.contains(Feature.SIREN_ALARM_TYPE) || updateEventsAction(
                                    solsalixId,
                                    uid,
                                    idx
                                ).contains(Feature.CAMERA_SIREN_ALARM_TYPE)
                            ) {
                                AlarmSound.Emergency.code
                            } else {
                                6
                            }
                        }

                        // The new action is appended to a copy of the list with no check for an
                        // existing entry, so a second unchecked click adds a second entry rather
                        // than replacing the first.
                        val copy = deviceApi2.copy(
                            action = list2.apply {
                                val device = UiAutomation.Action(
                                    n.solsalixId,
                                    n.hwVersion,
                                    n.uid,
                                    n.idx,
                                    setting,
                                    event
                                )
                                add(device)
                            }
                        )
                        updateData2(copy)
                    }
                }
            }
        }
    }
}
