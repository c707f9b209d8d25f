/*
 * Sends one device command through the shared device view model, then calls handleAddEvent with
 * the two stored functions and the device. Kinds 0 and 1 send auto tracking as false; every other
 * kind sets mirror to true.
 */
package app.automation.addevent

import app.util.DeviceCommands.Companion.sendAutoTracking
import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice

class DeviceToggleAction(
    private val fragment: AddEventFragment,
    private val device: UiDevice,
    private val firstItem: AddEventFunction,
    private val secondItem: AddEventFunction,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0, 1 -> {
                val vm = fragment.sharedDeviceViewModel
                // handleAddEvent runs only after sendAutoTracking returns.
                sendAutoTracking(vm, device, false)
                fragment.handleAddEvent(firstItem, secondItem, device)
            }

            2 -> {
                // Kinds 2, 3 and 4 and any other value all take this same mirror-then-add path.
                DeviceCommands.setMirror(fragment.sharedDeviceViewModel, device, true)
                fragment.handleAddEvent(firstItem, secondItem, device)
            }

            3 -> {
                DeviceCommands.setMirror(fragment.sharedDeviceViewModel, device, true)
                fragment.handleAddEvent(firstItem, secondItem, device)
            }

            4 -> {
                DeviceCommands.setMirror(fragment.sharedDeviceViewModel, device, true)
                fragment.handleAddEvent(firstItem, secondItem, device)
            }

            else -> {
                DeviceCommands.setMirror(fragment.sharedDeviceViewModel, device, true)
                fragment.handleAddEvent(firstItem, secondItem, device)
            }
        }
    }
}
