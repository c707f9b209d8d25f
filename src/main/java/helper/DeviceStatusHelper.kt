package helper

import app.device.util.DeviceUtils
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/** The gen 1 steps of SharedDeviceViewModel's device list load, which DeviceUtils carries out. */
object DeviceStatusHelper {
    /** A gen 1 device in a firmware upgrade: the upgrade's result is polled (DeviceUtils.scheduleFirmwareUpdateCheck). */
    fun checkFirmwareUpgrade(model: SharedDeviceViewModel, device: UiDevice) = DeviceUtils.scheduleFirmwareUpdateCheck(model, device)

    /** A gen 1 device whose tunnel is up: its settings are read feature by feature (DeviceUtils.loadDeviceFeatures). */
    fun requestGen1Status(model: SharedDeviceViewModel, device: UiDevice) = DeviceUtils.loadDeviceFeatures(model, device)
}
