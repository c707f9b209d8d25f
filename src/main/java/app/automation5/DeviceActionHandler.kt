/*
 * Connects an automation's device action to the pickers and view models of a MeltaNoFragment. In
 * the default mode a handler either refreshes the matching device or opens a picker. That picker
 * gets a new handler for the same target in mode 1, 2 or 3. The user's choice then comes back
 * through invoke and is written into the current automation.
 */
package app.automation5

import addaction.AddActionFunction
import addaction.AlarmTypeDialogFragment
import addaction.SettingsFragment
import addaction.ToggleState
import app.dialog.AlarmSound

// Mode 0 refreshes the device behind the action, modes 1-3 store the picked value
// in the action, any other mode opens the picker that fits the action.
class DeviceActionHandler(
    private val mode: Int,
    private val target: addaction.AddActionFunction,
    private val fragment: MeltaNoFragment
) : (Any?) -> Unit {

    /**
     * Shortcut for mode 0, the device-refresh path.
     */
    constructor(fragment: MeltaNoFragment, target: AddActionFunction) : this(0, target, fragment)

    override fun invoke(arg1: Any?) {
        when (mode) {
            0 -> {
                // model is the same sharedDeviceViewModel whose device list is searched below.
                val model = fragment.sharedDeviceViewModel
                // A device matches only when solsaLixNo, uid and idx all agree. If the list isn't
                // loaded yet or nothing matches, no refresh runs and no callback fires.
                val uiDevice = fragment.sharedDeviceViewModel.devices.value?.firstOrNull {
                    it.solsaLixNo == target.solsaLixId && it.uid == target.uid && it.idx == target.idx
                }
                uiDevice?.let {
                    model.refreshDevice(it, MeltaNoLambda(fragment, 0))
                }
            }
            // Modes 1 and 2 differ only in the code passed to MeltaNoLambda, 20 versus 21. Both
            // take the sound's code as the new idx and reset isCheck to false.
            1 -> {
                val sound = arg1 as AlarmSound
                val action = target.copy(idx = sound.code, isCheck = false)
                // currentAutomation.value is read when the choice arrives. The action is therefore
                // applied to whatever automation is current at that moment, and that may be null.
                fragment.meltaNoViewModel.updateAction(
                    fragment.sharedAutomationViewModel.currentAutomation.value, action, MeltaNoLambda(fragment, 20)
                )
            }
            2 -> {
                val sound = arg1 as AlarmSound
                val action = target.copy(idx = sound.code, isCheck = false)
                fragment.meltaNoViewModel.updateAction(
                    fragment.sharedAutomationViewModel.currentAutomation.value, action, MeltaNoLambda(fragment, 21)
                )
            }
            // The settings picker returns a ToggleState, and its value becomes idx in the same
            // way.
            3 -> {
                val state = arg1 as ToggleState
                val action = target.copy(idx = state.value, isCheck = false)
                fragment.meltaNoViewModel.updateAction(
                    fragment.sharedAutomationViewModel.currentAutomation.value, action, MeltaNoLambda(fragment, 22)
                )
            }
            else -> {
                // The flags are tried in order: alarmTypeCanSet wins over cameraAlarmTypeCanSet.
                // The settings picker is used only when neither flag is set. The two alarm dialogs
                // differ only in showBackground and in the mode of the handler they get back.
                if (target.alarmTypeCanSet) {
                    AlarmTypeDialogFragment().apply {
                        onSelected = DeviceActionHandler(1, target, fragment)
                        showBackground = true
                    }.also {
                        it.show(fragment.parentFragmentManager, "")
                    }
                } else if (target.cameraAlarmTypeCanSet) {
                    AlarmTypeDialogFragment().apply {
                        onSelected = DeviceActionHandler(2, target, fragment)
                        showBackground = false
                    }.also {
                        it.show(fragment.parentFragmentManager, "")
                    }
                } else {
                    SettingsFragment().apply {
                        selectionCallback = DeviceActionHandler(3, target, fragment)
                    }.also {
                        it.show(fragment.parentFragmentManager, "")
                    }
                }
            }
        }
    }
}
