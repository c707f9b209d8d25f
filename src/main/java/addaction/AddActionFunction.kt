package addaction

import app.device2.SettingType
import com.drarano.unify.model.UiDevice

/**
 * isCheck and value are var, so the check state and value can change after creation; isChecked()
 * always reads the current isCheck, while max and min may be null.
 */
data class AddActionFunction(
    val actionType: SettingType,
    var isCheck: Boolean,
    var value: Int,
    private val viewType: Int,
    private val mac: String,
    private val uid: Int,
    private val idx: Int,
    private val solsaLixId: String,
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

    override fun getViewType(): Int {
        return viewType
    }

    override fun isChecked(): Boolean {
        return isCheck
    }

    override fun getUid(): Int {
        return uid
    }

    override fun getMac(): String {
        return mac
    }

    override fun getIdx(): Int {
        return idx
    }

    override fun getSolsaLixId(): String {
        return solsaLixId
    }
}
