/*
 * Handles motion detection replies for a camera. A schedule reply starts a StopTunnelThread on the
 * motion detection controller with a MultiCallback. A parameter reply is turned into a
 * Setting.Motion.Gen1 mask on the device, and the device list is refreshed. When no parameters
 * arrive, a new request runs on the event controller, with a fresh instance of this class as its
 * callback.
 */
package app.automation2

import app.media.AppUtils.refreshMutableLiveData
import app.media.AppUtils
import app.tunnel2.StopTunnelThread
import camera.CameraClient
import camera.ParamCallback
import camera.RecordSchedule
import camera.ScheduleCallback
import com.drarano.unify.model.CameraModel
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import app.liveview2.MultiCallback
import java.util.HashMap

class Gen1MotionDetectionCallback(private val cameraController: CameraClient, private val uiDevice: UiDevice, private val viewModel: SharedDeviceViewModel) :
    ScheduleCallback, ParamCallback {
    override fun onSchedule(schedule: RecordSchedule) {
        println(schedule)
        StopTunnelThread(
            cameraController.motionDetectionController,
            4,
            MultiCallback(uiDevice, schedule, viewModel, 14)
        ).start()
    }

    override fun onParamsResult(params: HashMap<Any?, Any?>?) {
        // Null parameters change nothing on the device; they only start that new request.
        if (params == null)  setMotionDetection() else {
            val md = when (uiDevice.cameraVendor) {
                // The mask key depends on the vendor, and a missing key gives an empty mask.
                CameraModel.ALPHA -> params["MotionDetectionBlockSet"] as String? ?: ""
				else -> params["mbmask"] as String? ?: ""
			}

            // Only the exact text yes enables detection, and the sensitivity value must read as an
            // integer.
            val enable = params["enable"] == "yes"
            val sensitivity = params["sensitivity"].toString().toInt()
            val motion = Setting.Motion.Gen1(enable,
                md,
                sensitivity,
                false
            )
            uiDevice.setting.motionMask = motion

            viewModel.uiDeviceList.refreshMutableLiveData()
        }
    }

    fun setMotionDetection() {
        StopTunnelThread(
            cameraController.eventController,
            9,
            Gen1MotionDetectionCallback(cameraController, uiDevice, viewModel)
        ).start()
    }
}
