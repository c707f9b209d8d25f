package app.automation.addevent

/**
 * List row for one device and its function rows. isCheck is the only field that can change after
 * construction.
 */
data class AddEventDevice(
    override val viewType: Int,
    override val uid: Int,
    override val idx: Int,
    val deviceModel: String,
    val deviceName: String,
    override val mac: String,
    val hwVersion: String,
    val solsaLixId: String,
    val socketType: String,
    val functions: List<AddEventItem>,
    val isOnline: Boolean,
    val isONVIF: Boolean,
    val isFirmwareUpdating: Boolean,
    val isInsufficientBattery: Boolean,
    val isExpanded: Boolean,
    override var isCheck: Boolean,
    val isInvalidDeviceInAutomationList: Boolean
) : AddEventItem() {
    /**
     * Changing isCheck changes both equals and hashCode, so an instance must not be changed while
     * it is a key in a hash set or map.
     */
    override fun uncheck() {
        isCheck = false
    }

    /** The check state under the name the add-event view model sets a device row's by. */
    override var isChecked: Boolean
        get() = isCheck
        set(value) { isCheck = value }

    // Booleans contribute 1 or 0 to the hash
    override fun hashCode(): Int {
        var result = if (isOnline) 1 else 0
        result = 31 * result + (if (isONVIF) 1 else 0)
        result = 31 * result + (if (isFirmwareUpdating) 1 else 0)
        result = 31 * result + (if (isInsufficientBattery) 1 else 0)
        result = 31 * result + deviceModel.hashCode()
        result = 31 * result + deviceName.hashCode()
        result = 31 * result + (if (isExpanded) 1 else 0)
        // functions is hashed as a list, so the result depends on each row's hash and on their
        // order.
        result = 31 * result + functions.hashCode()
        result = 31 * result + (if (isCheck) 1 else 0)
        result = 31 * result + viewType.hashCode()
        result = 31 * result + mac.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + idx.hashCode()
        result = 31 * result + hwVersion.hashCode()
        result = 31 * result + solsaLixId.hashCode()
        result = 31 * result + socketType.hashCode()
        result = 31 * result + (if (isInvalidDeviceInAutomationList) 1 else 0)
        return result
    }

    /**
     * Compares every constructor field, the same set hashCode uses, so equal objects always hash
     * equally. functions uses list equality, so nested rows must match in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddEventDevice) return false

        if (isOnline != other.isOnline) return false
        if (isONVIF != other.isONVIF) return false
        if (isFirmwareUpdating != other.isFirmwareUpdating) return false
        if (isInsufficientBattery != other.isInsufficientBattery) return false
        if (deviceModel != other.deviceModel) return false
        if (deviceName != other.deviceName) return false
        if (isExpanded != other.isExpanded) return false
        if (functions != other.functions) return false
        if (isCheck != other.isCheck) return false
        if (viewType != other.viewType) return false
        if (mac != other.mac) return false
        if (uid != other.uid) return false
        if (idx != other.idx) return false
        if (hwVersion != other.hwVersion) return false
        if (solsaLixId != other.solsaLixId) return false
        if (socketType != other.socketType) return false
        if (isInvalidDeviceInAutomationList != other.isInvalidDeviceInAutomationList) return false

        return true
    }

    /**
     * Includes every field, starting with the booleans, in the same order as hashCode.
     */
    override fun toString(): String {
        return "AddEventDevice(" +
                "isOnline=$isOnline, " +
                "isONVIF=$isONVIF, " +
                "isFirmwareUpdating=$isFirmwareUpdating, " +
                "isInsufficientBattery=$isInsufficientBattery, " +
                "deviceModel=$deviceModel, " +
                "deviceName=$deviceName, " +
                "isExpanded=$isExpanded, " +
                "functions=$functions, " +
                "isCheck=$isCheck, " +
                "viewType=$viewType, " +
                "mac=$mac, " +
                "uid=$uid, " +
                "idx=$idx, " +
                "hwVersion=$hwVersion, " +
                "solsaLixId=$solsaLixId, " +
                "socketType=$socketType, " +
                "isInvalidDeviceInAutomationList=$isInvalidDeviceInAutomationList" +
                ")"
    }
}
