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
