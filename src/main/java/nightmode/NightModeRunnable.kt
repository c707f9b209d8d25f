package nightmode

import app.automation2.DeviceSettingsHandler
import app.http2.HttpHelper
import camera.SettingsController
import com.drarano.unify.model.CameraModel

/**
 * Reads the day/night mode of the camera and reports it to callback as 3 (auto), 2 (day),
 * 1 (night), or -1 when unknown or the request fails.
 */
class NightModeRunnable(val controller: SettingsController, val callback: DeviceSettingsHandler) : Runnable {
    override fun run() {
        var mode = -1
        try {
            val alpha = controller.cameraModel == CameraModel.ALPHA
            val params = HttpHelper.parseParams(controller.fetchList(if (alpha) "/daynight.cgi" else "/config/icr.cgi"))
            mode = SettingsController.parseNightMode(controller, params?.get(if (alpha) "DayNightMode" else "mode"))
        } catch (e: Exception) {
            e.printStackTrace()
            controller.logError(e, "getNightMode")
        }
        callback.onModeResult(mode)
    }
}
