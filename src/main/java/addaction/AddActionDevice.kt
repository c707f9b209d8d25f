package addaction

/**
 * isCheck is a var and can change without a copy. functions can hold mixed items; the shown
 * readers keep only AddActionFunction entries.
 */
data class AddActionDevice(
    val isOnline: Boolean,
    val isONVIF: Boolean,
    val isFirmwareUpdating: Boolean,
    val isInsufficientBattery: Boolean,
    val deviceModel: String,
    val deviceName: String,
    val isExpanded: Boolean,
    val functions: MutableList<ActionFunction>,
    val socketType: String,
    override var isCheck: Boolean = false,
    override val viewType: Int = 0,
    override val mac: String,
    override val uid: Int,
    override val idx: Int,
    override val solsaLixId: String,
    val hwVersion: String,
    val isInvalidDeviceInAutomationList: Boolean
) : ContentInflater() {
    // The names the new automation's add-action list (AddActionViewModel) builds a device row by:
    // controlled by a third party, firmware upgrading, low battery, its hardware version and
    // whether it is left out of this automation.
    constructor(
        isOnline: Boolean, isControlledByOthers: Boolean, isFWUpgrading: Boolean, isInsufficientBatteryLevel: Boolean,
        deviceModel: String, deviceName: String, isExpanded: Boolean, functions: MutableList<ActionFunction>,
        socketType: String, isCheck: Boolean, mac: String, uid: Int, idx: Int, solsaLixId: String,
        modelName: String, canLocalControl: Boolean
    ) : this(
        isOnline, isControlledByOthers, isFWUpgrading, isInsufficientBatteryLevel, deviceModel, deviceName, isExpanded,
        functions, socketType, isCheck, 0, mac, uid, idx, solsaLixId, modelName, canLocalControl
    )
}
