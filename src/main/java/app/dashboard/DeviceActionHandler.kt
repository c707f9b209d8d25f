package app.dashboard

import app.util.DeviceCommands
import app.firmware.upgrade.FirmwareUpgradeDialog
import com.drarano.unify.model.UiDevice

// Starts a manual firmware update for the device; any kind other than 0 first shows
// the firmware upgrade dialog when the activity is available.
internal class DeviceActionHandler(
    private val fragment: DashboardFragment,
    private val device: UiDevice,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Kind 0 starts the update with no dialog at all.
            0 -> DeviceCommands.manualFirmwareUpdate(
                fragment.deviceViewModel, device
            )
            else -> {
                // With no activity the dialog is skipped but the update still starts. The dialog
                // opens already in its upgrading state.
                fragment.activity?.supportFragmentManager?.let { fm ->
                    FirmwareUpgradeDialog().apply {
                        onClose = UpgradeDialogCallbacks.closeAction
                        device = this@DeviceActionHandler.device
                        upgrading = true
                    }.show(fm, "")
                }
                DeviceCommands.manualFirmwareUpdate(
                    fragment.deviceViewModel, device
                )
            }
        }
    }
}

/** The dashboard's firmware dialog has nothing to do on close, like the other screens' `onClose = {}`. */
internal object UpgradeDialogCallbacks {
    val closeAction: () -> Unit = {}
}
