package app.automation.addaction

/**
 * Because functions and isCheck are vars inside equals/hashCode, changing them after storing this
 * in a hashed set or map changes its hash.
 */
data class AddActionDevice(
    val isOnline: Boolean,
    val isONVIF: Boolean,
    val isFirmwareUpdating: Boolean,
    val isInsufficientBattery: Boolean,
    val deviceModel: String,
    val deviceName: String,
    val isExpanded: Boolean,
    var functions: List<AddActionFunction>,
    override var isCheck: Boolean,
    override val viewType: Int,
    override val mac: String,
    override val uid: Int,
    override val idx: Int,
    val hwVersion: String,
    val solsaLixId: String,
    val socketType: String,
    val isInvalidDeviceInAutomationList: Boolean,
) : Action() {

    /** isONVIF: the device is controlled by a third party, under the name the action click handler reads. */
    val controlledBy3rdParty get() = isONVIF

    /** The check state and the function rows under the names the save handler reads them by. */
    val isChecked get() = isCheck
    val children get() = functions

    /** The row states under the names the add-action device row reads them by. */
    val name get() = deviceName
    val model get() = deviceModel
    val subType get() = hwVersion
    val expanded get() = isExpanded
    val isOffline get() = !isOnline
    val isUpdating get() = isFirmwareUpdating
    val isUnsupported get() = controlledBy3rdParty
    val isAvailable get() = !isInvalidDeviceInAutomationList
    val hasWarning get() = isInsufficientBattery

    /**
     * Starts unchecked with view type 0; function rows built by their own secondary constructor
     * use view type 1.
     */
    constructor(
        isOnline: Boolean,
        isONVIF: Boolean,
        isFirmwareUpdating: Boolean,
        isInsufficientBattery: Boolean,
        deviceModel: String,
        deviceName: String,
        isExpanded: Boolean,
        functions: java.util.ArrayList<AddActionFunction>,
        mac: String,
        uid: Int,
        idx: Int,
        hwVersion: String,
        solsaLixId: String,
        socketType: String,
        isInvalidDeviceInAutomationList: Boolean
    ): this(
        isOnline, isONVIF, isFirmwareUpdating, isInsufficientBattery, deviceModel, deviceName, isExpanded, functions,
        false, 0, mac, uid, idx, hwVersion, solsaLixId, socketType, isInvalidDeviceInAutomationList
    )

    /**
     * The names the add-action list builder (DeviceActionListBuilder) gives a new, unchecked
     * device row: its model, its own name and socket type. An ONVIF device counts as controlled by
     * another app. The phone's row (isFakeDevice) is told apart by its empty mac.
     */
    constructor(
        controlledBy3rdParty: Boolean,
        isOnline: Boolean,
        isFirmwareUpdating: Boolean,
        isInsufficientBattery: Boolean,
        deviceName: String,
        deviceNickName: String,
        isExpanded: Boolean,
        functions: List<Action>,
        mac: String,
        uid: Int,
        idx: Int,
        solsaLixNo: String,
        hardwareVersion: String,
        model: String,
        isInvalidDeviceInAutomationList: Boolean,
        isFakeDevice: Boolean = mac.isEmpty(),
        isONVIF: Boolean = false,
    ) : this(
        isOnline, controlledBy3rdParty || isONVIF, isFirmwareUpdating, isInsufficientBattery, deviceName, deviceNickName,
        isExpanded, functions.filterIsInstance<AddActionFunction>(), false, 0, mac, uid, idx, hardwareVersion,
        solsaLixNo, model, isInvalidDeviceInAutomationList
    )
}
