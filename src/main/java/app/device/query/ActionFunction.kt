package app.device.query

import app.device2.DeviceManager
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
) {
    /** The form the summary builds from an automation action, whose type is the setting's code. */
    constructor(type: Int, state: Int, streamType: UiDevice.StreamType, alarmTypeCanSet: Boolean, sirenTypeCanSet: Boolean) :
        this(DeviceManager.toSettingType(type), state, streamType, alarmTypeCanSet, sirenTypeCanSet)
}
