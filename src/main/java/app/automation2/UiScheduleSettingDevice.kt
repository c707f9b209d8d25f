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
    /**
     * The form the schedule profile builds a new device schedule's entry in: the schedule's type
     * as the setting, the solsalix number as the device id.
     */
    constructor(
        uid: Int, idx: Int, type_id: Int?, solsalixId: String?, is_online: Boolean?, insufficientBattery: Boolean?,
        is_fw_upgrading: Boolean?, controlledBy3rdParty: Boolean,
    ) : this(
        uid, idx, type_id, solsalixId, isOnline = is_online, isInsufficientBattery = insufficientBattery,
        isFWUpdate = is_fw_upgrading, isONVIF = controlledBy3rdParty,
    )

    /** A device a third party controls (ONVIF) can't be scheduled from here. */
    val isDisabled: Boolean get() = isONVIF

    /** The device id under the name the schedule screens read. */
    val deviceId: String? get() = deviceID
}
