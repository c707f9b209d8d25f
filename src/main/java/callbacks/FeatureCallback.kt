package callbacks

import app.automation2.DeviceSettingsHandler
import camera.CameraClient
import camera.RecordSchedule
import camera.ScheduleCallback
import camera.SdCardThread
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * Gets the recording schedule of a motion-detecting camera: applies it, if it was read, to the
 * device's SD card setting, then reads the card status with the client's SD card controller.
 */
class FeatureCallback(
    val client: CameraClient,
    val device: UiDevice,
    val viewModel: SharedDeviceViewModel
) : ScheduleCallback {
    override fun onSchedule(schedule: RecordSchedule?) {
        DeviceSettingsHandler(device, viewModel, 11).onSchedule(schedule)
        SdCardThread(client.sdCardController, DeviceSettingsHandler(device, viewModel, 17), 0).start()
    }
}
