package app.firmware.upgrade

import com.drarano.unify.model.FwUpdateStatus
import com.drarano.unify.model.UiDevice

/**
 * Follows the sheet's device in the device list: its firmware update state becomes the sheet's
 * status ("Downloading", "Updating" while installing, "None"), which decides whether closing the
 * sheet runs onClose; a completed update closes the sheet itself, without onClose.
 */
class FirmwareStatusObserver(
    private val dialog: FirmwareUpgradeDialog
) : (List<UiDevice>?) -> Unit {

    override fun invoke(devices: List<UiDevice>?) {
        val mac = dialog.device?.mac ?: return
        val device = devices?.firstOrNull { it.mac == mac } ?: return
        dialog.status = when (device.fwUpdateStatus) {
            FwUpdateStatus.Downloading -> "Downloading"
            FwUpdateStatus.Installing -> "Updating"
            FwUpdateStatus.None -> "None"
            FwUpdateStatus.Completed -> "Completed"
        }
        if (device.fwUpdateStatus == FwUpdateStatus.Completed && dialog.isAdded) {
            dialog.dismiss()
        }
    }
}
