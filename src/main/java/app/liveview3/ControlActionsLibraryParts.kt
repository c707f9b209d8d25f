package app.liveview3

import app.util.DeviceCommands

/**
 * Kinds 2 and 22 of ControlActions: merged lambda kinds that nothing in the app constructs
 * (another version's live view: its alarm state command and pending action); kept out of the
 * build.
 */
internal class ControlActionsLibraryParts(
    private val owner: LiveViewFragment2,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            2 -> {
                val sharedDeviceVm = owner.sharedDeviceViewModel
                val device = owner.liveViewModel.selectedDevice.value
                if (device != null) {
                    DeviceCommands.setAlarmState(sharedDeviceVm, device, false, null)
                }
            }

            22 -> owner.liveViewModel.pendingAction.invoke()
        }
    }
}
