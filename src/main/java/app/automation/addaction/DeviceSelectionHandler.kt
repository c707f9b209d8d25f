/*
 * One-argument callback bound to one action, with caseIndex choosing how the argument is used.
 * Case 0 answers the subscription update by selecting the action's device, and the selection
 * callback rebuilds the action list through AddActionHandler case 1. The other cases store a
 * picked value on a copy of the action and pass that copy to updateAction, leaving the original
 * action unchanged.
 */
package app.automation.addaction

import addaction.ToggleState
import app.dialog.AlarmSound
import kotlin.jvm.internal.Lambda

class DeviceSelectionHandler(
    private val fragment: AddActionFragment,
    private val action: AddActionFunction,
    private val caseIndex: Int
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                // The Boolean is not read. The action's device is looked up by solsaLixNo, uid and
                // idx, and nothing happens if it is absent.
                p1 as Boolean
                val viewModel = fragment.sharedDeviceViewModel
                val devices = fragment.sharedDeviceViewModel.uiDevices.value
                if (devices != null) {
                    val device = devices.find { d ->
                        d.solsaLixNo == action.solsaLixId &&
                        d.uid == action.uid &&
                        d.idx == action.idx
                    }
                    if (device != null) {
                        viewModel.selectDevice(device, AddActionHandler(fragment, 1))
                    }
                }
                Unit
            }
            1, 2 -> {
                val selectedType = p1 as AlarmSound
                // Cases 1 and 2 both store the chosen AlarmSound's value as the action value.
                val index = selectedType.value
                val actionSelectionState = fragment.automationViewModel
                actionSelectionState.updateAction(
                    action.copy(value = index)
                )
                Unit
            }
            else -> {
                val selectedState = p1 as ToggleState
                // Example: On stores 1, and any other ToggleState stores 0.
                val switchValue = if (selectedState == ToggleState.On) 1 else 0
                val devices = fragment.automationViewModel
                devices.updateAction(action.copy(value = switchValue))
                Unit
            }
        }
    }
}
