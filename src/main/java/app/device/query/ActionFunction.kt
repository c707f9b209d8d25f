package app.device.query

import app.device2.SettingType
import com.drarano.unify.model.UiDevice

/**
 * state holds the action's value. For alarm actions it is an AlarmSound code.
 */
data class ActionFunction(
    val type: SettingType,
    val state: Int,
    val streamType: UiDevice.StreamType,
    val alarmTypeCanSet: Boolean,
    val sirenTypeCanSet: Boolean,
)
