package addaction

import app.device2.SettingType
import com.drarano.unify.model.UiDevice

/**
 * isCheck and value are var, so the check state and value can change after creation; isChecked()
 * always reads the current isCheck, while max and min may be null.
 */
data class AddActionFunction(
    val actionType: SettingType,
    override var isCheck: Boolean,
    var value: Int,
    override val viewType: Int,
    override val mac: String,
    override val uid: Int,
    override val idx: Int,
    override val solsaLixId: String,
    val hwVersion: String,
    val streamType: UiDevice.StreamType,
    val streamInfo: Any? = null,
    val isEditable: Boolean,
    val max: Int?,
    val min: Int?,
    val alarmTypeCanSet: Boolean = false,
    val cameraAlarmTypeCanSet: Boolean = false,
    val isContinuousRecord: Boolean
): ActionFunction() {
    // The names the automation edit screen (MeltaNoLambda) reads an action by.
    val solsalixNo get() = solsaLixId
    val settingType get() = actionType
    val editable get() = isEditable
    val selected get() = isCheck
    val soundSelectable get() = alarmTypeCanSet
    val alarmSelectable get() = cameraAlarmTypeCanSet

    // The names the new automation's add-action list (AddActionViewModel) builds a function row
    // by: the stream type and its storage state, the device's hardware version, whether the value
    // is editable (its sub-tab), siren sound and camera alarm types, and continuous recording.
    val isSubTab get() = isEditable

    constructor(
        value: Int, uid: Int, idx: Int, actionType: SettingType, type: UiDevice.StreamType, deviceState: Any?,
        mac: String, solsaLixId: String, modelName: String, isCheck: Boolean, isSubTab: Boolean,
        isAudio: Boolean, isCameraSiren: Boolean, isContinueRecording: Boolean
    ) : this(
        actionType, isCheck, value, 1, mac, uid, idx, solsaLixId, modelName, type, deviceState, isSubTab, null, null,
        isAudio, isCameraSiren, isContinueRecording
    )
}
