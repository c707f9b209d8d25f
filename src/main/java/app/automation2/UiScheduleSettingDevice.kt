package app.automation2

/**
 * isChecked is a var so selection can change in place; other fields stay fixed.
 */
data class UiScheduleSettingDevice(
    val uid: Int,
    val idx: Int,
    val setting: Int?,
    val deviceID: String?,
    var isChecked: Boolean? = false,
    val isOnline: Boolean? = true,
    val hwVersion: String? = "A",
    val isInsufficientBattery: Boolean? = false,
    val isFWUpdate: Boolean? = false,
    val isONVIF: Boolean = false,
    val scheduleType: Int = 1,
) : BaseModel() {
    /** The device id under the name the schedule screens read. */
    val deviceId: String? get() = deviceID
}
