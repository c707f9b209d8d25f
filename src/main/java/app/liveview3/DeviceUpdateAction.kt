package app.liveview3

import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice

/**
 * Positive action of the "mic is off" dialog: updates the device, then toggles mute.
 */
class DeviceUpdateAction(
    private val owner: LiveViewFragment,
    private val device: UiDevice,
    private val kind: Int
) : () -> Unit {

    /**
     * Both kinds run the same steps. The camera state is reset before mute is toggled.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                DeviceCommands.resetCameraState(owner.sharedViewModel, device)
                owner.liveViewModel.toggleMute()
            }
            else -> {
                DeviceCommands.resetCameraState(owner.sharedViewModel, device)
                owner.liveViewModel.toggleMute()
            }
        }
    }
}
