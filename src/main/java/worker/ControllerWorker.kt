package worker

import app.automation2.DeviceSettingsHandler
import app.automation2.Gen1PtzCallback
import app.http2.HttpHelper
import camera.BaseController
import camera.PtzController
import camera.ScheduleCallback
import camera.SettingsController
import com.drarano.unify.model.CameraModel
import com.drarano.unify.model.PtzInfo

/**
 * Reads one camera setting on its own thread, chosen by kind, and hands the result to callback.
 * It is the reading side of DeviceCommandThread: the same paths, without query parameters.
 * Kinds 5 and 12 run the given request on this thread.
 */
class ControllerWorker(val controller: BaseController, val kind: Int, val callback: Any) : Thread() {

    override fun run() {
        when (kind) {
            3 -> {
                val handler = callback as DeviceSettingsHandler
                val path = when (controller.cameraModel) {
                    CameraModel.ALPHA -> "/audiocfg.cgi"
                    CameraModel.DCS940L -> "/GetMultimedia.cgi"
                    else -> "/config/mic.cgi"
                }
                handler.applyMicSetting(read(path, "getMicrophone"))
            }
            5, 12 -> (callback as Runnable).run()
            6 -> {
                val ptz = controller as PtzController
                val info = ptz.param as PtzInfo
                val params = read("/config/ptz_preset.cgi", "getPtzPresetList")
                if (params != null) {
                    info.presets.clear()
                    // Presets come as numbered name/p/t entries, starting at 1.
                    var index = 1
                    while (params.containsKey("name$index")) {
                        info.presets.add(PtzInfo.Preset(params["name$index"].toString(),
                            params["p$index"].toString().toIntOrNull() ?: 0, params["t$index"].toString().toIntOrNull() ?: 0))
                        index++
                    }
                }
                (callback as Gen1PtzCallback).onPresetList(params != null)
            }
            7 -> {
                val ptz = controller as PtzController
                val info = ptz.param as PtzInfo
                val params = read("/config/ptz_move.cgi", "getPtzPosition")
                val pan = params?.get("p")?.toString()?.toIntOrNull()
                val tilt = params?.get("t")?.toString()?.toIntOrNull()
                if (pan != null && tilt != null) {
                    info.pan = pan
                    info.tilt = tilt
                }
                (callback as Gen1PtzCallback).onPtzPosition(pan != null && tilt != null)
            }
            9 -> {
                val settings = controller as SettingsController
                try {
                    val schedule = settings.parseSdRecord(settings.getStream(settings.buildUrl("/cgi/admin/recorder.cgi")))
                    (callback as ScheduleCallback).onSchedule(schedule)
                } catch (e: Exception) {
                    e.printStackTrace()
                    controller.logError(e, "getSDcardRecordInfo")
                    (callback as ScheduleCallback).onSchedule(null)
                }
            }
            10 -> {
                val path = if (controller.cameraModel == CameraModel.ALPHA) "/sdbdetection.cgi" else "/config/audio_detection.cgi"
                (callback as DeviceSettingsHandler).applyLanraRa(read(path, "getLanraRa"))
            }
            11 -> (callback as DeviceSettingsHandler).applyStatusLed(read((controller as PtzController).param as String, "getLED"))
            13 -> {
                val handler = callback as DeviceSettingsHandler
                try {
                    val lines = controller.fetchList("/config/displaymode.cgi")
                    handler.setMountType2(SettingsController.parseLayoutType(controller as SettingsController, lines))
                } catch (e: Exception) {
                    e.printStackTrace()
                    controller.logError(e, "getMountType")
                }
            }
        }
    }

    // The "key=value" lines of path as a map, or null when the request fails.
    private fun read(path: String, action: String): HashMap<String, Any?>? {
        return try {
            val params = HttpHelper.parseParams(controller.fetchList(path)) ?: return null
            val result = HashMap<String, Any?>()
            for ((key, value) in params) {
                if (key != null) result[key] = value
            }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            controller.logError(e, action)
            null
        }
    }
}
