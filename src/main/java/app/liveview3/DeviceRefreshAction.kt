/*
 * Runs from the mic prompt's turn-on button. Both cases send resetCameraState for the captured
 * device through the shared device view model, then reset the live view state.
 */
package app.liveview3

import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice

class DeviceRefreshAction(
    private val owner: LiveViewFragment2,
    private val device: UiDevice,
    private val caseIndex: Int,
) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            0 -> { DeviceCommands.resetCameraState(owner.sharedDeviceViewModel, device)
                owner.liveViewModel.resetState(); Unit }
            else -> { DeviceCommands.resetCameraState(owner.sharedDeviceViewModel, device)
                owner.liveViewModel.resetState(); Unit }
        }
    }
}
