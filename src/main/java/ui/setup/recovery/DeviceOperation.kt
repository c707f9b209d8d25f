/*
 * When invoked, runs one of two device commands against the shared device view model: index 0
 * unbinds the device and then reloads the fragment, and any other index starts a manual firmware
 * update.
 */
package ui.setup.recovery

import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice

// 设备操作
class DeviceOperation(
    private val fragment: RecoveryDeviceFragment,
    private val device: UiDevice,
    private val switchIndex: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (switchIndex) {
            0 -> {
                DeviceCommands.unbindDevice(null, fragment.sharedDeviceViewModel, device)
                fragment.reload()
                return Unit
            }

            else -> {
                DeviceCommands.manualFirmwareUpdate(fragment.sharedDeviceViewModel, device)
                return Unit
            }
        }
    }
}
