package app.schedule3

import com.drarano.unify.model.UiSchedule

/**
 * Data class for special device item.
 */
data class SpecialDeviceItem(


    val uiScene: UiSchedule,
    val uid: Int,
    val idx: Int,
    val setting: Int?,
    val deviceID: String?,
    val isEdit: Boolean = false,
    var isSelected: Boolean = false,

) {
    /** The form ScheduleLambda builds a row in: the rule's schedule, its setting type and solsalix number. */
    constructor(raw: UiSchedule, uid: Int, idx: Int, type: Int?, solsalixId: String?) : this(raw, uid, idx, type, solsalixId, false)

    /** The device id under the name the schedule list rows read. */
    val deviceId: String? get() = deviceID
}
