package app.device.command

import app.ui.SettingsHolder
import callback.BooleanCallback

/** The name DeviceCommandThread hands a camera command's holder on by: [BooleanCallback.onResponse]. */
internal fun BooleanCallback.onSettings(holder: SettingsHolder?) = onResponse(holder!!)
