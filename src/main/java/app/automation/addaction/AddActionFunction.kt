package app.automation.addaction

import app.device2.SettingType
import com.drarano.unify.model.UiDevice

/**
 * Equality covers every field, including streamInfo, so two functions are equal only if their
 * stream info is too.
 */
data class AddActionFunction(
    val actionType: SettingType,
    override val isCheck: Boolean,
    val value: Int,
    override val viewType: Int,
    override val mac: String,
    override val uid: Int,
    override val idx: Int,
    val hwVersion: String,
    val solsaLixId: String,
    val isEditable: Boolean,
    val streamType: UiDevice.StreamType,
    val streamInfo: Any?,
    val alarmTypeCanSet: Boolean,
    val cameraAlarmTypeCanSet: Boolean,
    val isContinuousRecord: Boolean,
) : Action() {

    /** The function row's fields under the names the add-action function row reads them by. */
    val type get() = actionType
    val checked get() = isCheck
    val storageState get() = streamInfo
    val showValue get() = isEditable
    val isSiren get() = alarmTypeCanSet
    val isChime get() = cameraAlarmTypeCanSet

    /**
     * Fixes view type to 1; streamInfo is narrowed to an enum or null here, though the primary
     * constructor accepts any value.
     */
    constructor(
        actionType: SettingType,
        isCheck: Boolean,
        value: Int,
        mac: String,
        uid: Int,
        idx: Int,
        hwVersion: String,
        solsaLixId: String,
        isEditable: Boolean,
        streamType: UiDevice.StreamType,
        streamInfo: Enum<*>? = null,
        alarmTypeCanSet: Boolean = false,
        cameraAlarmTypeCanSet: Boolean = false,
        isContinuousRecord: Boolean,
    ) : this(
        actionType, isCheck, value, 1, mac, uid, idx, hwVersion, solsaLixId, isEditable, streamType, streamInfo,
        alarmTypeCanSet, cameraAlarmTypeCanSet, isContinuousRecord
    )

    /**
     * The names the add-action list builder (DeviceActionListBuilder) gives a new, unchecked
     * function row: the device's stream type and its storage state, the siren sound and camera
     * alarm types it can set, and continuous cloud recording.
     */
    constructor(
        setting: SettingType,
        value: Int,
        mac: String,
        uid: Int,
        idx: Int,
        solsaLixNo: String,
        hardwareVersion: String,
        editable: Boolean,
        knsStreamType: UiDevice.StreamType,
        sdCardState: Any?,
        isSupportSirenSound: Boolean = false,
        isSupportContinuousRecording: Boolean = false,
        isCloudContinueRecording: Boolean = false,
    ) : this(
        setting, false, value, 1, mac, uid, idx, hardwareVersion, solsaLixNo, editable, knsStreamType, sdCardState,
        isSupportSirenSound, isSupportContinuousRecording, isCloudContinueRecording
    )
}
