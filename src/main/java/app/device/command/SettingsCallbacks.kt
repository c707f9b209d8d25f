package app.device.command

import app.ui.SettingsHolder
import callback.BooleanCallback
import app.automation2.DeviceSettingsHandler
import camera.BaseController
import camera.PtzController
import camera.ParamCallback
import camera.RecordSchedule
import camera.ScheduleCallback

/** The name DeviceCommandThread hands a camera command's holder on by: [BooleanCallback.onResponse]. */
internal fun BooleanCallback.onSettings(holder: SettingsHolder?) = onResponse(holder!!)

/** A controller's [SettingsHolder] (its response slot), as the command kinds read and fill it. */
internal val BaseController.holder get() = response

/** The motion detection command's answer (the parsed parameters, null on failure): [ParamCallback.onParamsResult]. */
internal fun ParamCallback.onMotionDetectionResult(params: HashMap<*, *>?) = onParamsResult(params)

/** The recording schedule command's answer (null on failure): [ScheduleCallback.onSchedule]. */
internal fun ScheduleCallback.onScheduleLoaded(schedule: RecordSchedule?) = onSchedule(schedule)

/** The LED controller's path (the controller's param), as the status LED command reads it. */
internal val PtzController.ledPath get() = param

/** The device a settings handler writes into, under the name the PTZ preset command uses. */
internal val DeviceSettingsHandler.uiDevice get() = device

/** The camera's id: the connectors set the config's prefsKey to the device's solsaLix number. */
internal val config.BaseExInfo.cameraId: String? get() = prefsKey

/** A parsed camera response (string keys and values) as the settings handler's parameter map. */
private fun Map<String?, String?>?.toSettingMap(): HashMap<String, Any?>? =
    this?.entries?.associateTo(HashMap<String, Any?>()) { it.key.toString() to it.value }

/** The answers of the mic, time zone, Lanra and status LED commands, as parsed from the camera's response. */
@JvmName("applyMicSettingParsed")
internal fun DeviceSettingsHandler.applyMicSetting(params: Map<String?, String?>?) = applyMicSetting(params.toSettingMap())
@JvmName("applyTimezoneParsed")
internal fun DeviceSettingsHandler.applyTimezone(params: Map<String?, String?>?) = applyTimezone(params.toSettingMap())
@JvmName("applyLanraRaParsed")
internal fun DeviceSettingsHandler.applyLanraRa(params: Map<String?, String?>?) = applyLanraRa(params.toSettingMap())
@JvmName("applyStatusLedParsed")
internal fun DeviceSettingsHandler.applyStatusLed(params: Map<String?, String?>?) = applyStatusLed(params.toSettingMap())
