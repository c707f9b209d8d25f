/*
 * A scene detail row for a device, carrying its identity, its function settings and the status
 * flags that the click handler checks before it acts.
 */
package app.scene.detail

data class DetailDevice private constructor(
    override val viewType: Int,
    val deviceModel: String,
    val deviceName: String,
    val socketType: String,
    val functionType: Int,
    val functionValue: Int?,
    val uid: Int,
    val idx: Int,
    val mac: String,
    val needDivider: Boolean,
    val solsalixNo: String,
    val isOnline: Boolean,
    val isFWUpDate: Boolean,
    val isCheck: Boolean,
    val isInsufficientBattery: Boolean,
    val isONVIF: Boolean
) : SceneDetailItem() {
    /**
     * The public constructor fixes viewType at 3 and isCheck at false, so a row built here starts
     * unchecked. The other arguments are passed through in the same order.
     */
    constructor(
        deviceModel: String,
        deviceName: String,
        socketType: String,
        functionType: Int,
        functionValue: Int?,
        uid: Int,
        idx: Int,
        mac: String,
        needDivider: Boolean,
        solsalixNo: String,
        isOnline: Boolean,
        isFWUpDate: Boolean,
        isInsufficientBattery: Boolean,
        isONVIF: Boolean
    ) : this(
        3,
        deviceModel,
        deviceName,
        socketType,
        functionType,
        functionValue,
        uid,
        idx,
        mac,
        needDivider,
        solsalixNo,
        isOnline,
        isFWUpDate,
        false,
        isInsufficientBattery,
        isONVIF
    )
}
