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
    val functions: List<Any>,
    val socketType: String,
    override var isCheck: Boolean = false,
    override val viewType: Int = 0,
    override val mac: String,
    override val uid: Int,
    override val idx: Int,
    override val solsaLixId: String,
    val hwVersion: String,
    val isInvalidDeviceInAutomationList: Boolean
) : ContentInflater()
