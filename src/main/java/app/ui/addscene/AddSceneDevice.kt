/*
 * Models one device row of the add-scene list as an immutable SceneListItem with view type 2 by
 * default; check changes go through withCheck, which returns a new instance instead of mutating
 * this one.
 */
package app.ui.addscene

/**
 * 新增場景清單中的裝置項目
 */
data class AddSceneDevice(
    override val viewType: Int = 2,
    val deviceModel: String = "",
    val deviceName: String = "",
    val socketType: String = "",
    val functionType: Int,
    val uid: Int,
    val idx: Int,
    val mac: String,
    val needDivider: Boolean = false,
    val solsalixNo: String,
    val isOnline: Boolean,
    val isFWUpDate: Boolean,
    val isCheck: Boolean = false,
    val isInsufficientBattery: Boolean,
    val isONVIF: Boolean
) : SceneListItem() {
    /**
     * Identity ignores name, status and check flags, so a checked copy still matches its unchecked
     * original.
     */
    fun isSameDevice(other: AddSceneDevice) =
        other.mac == mac && other.uid == uid && other.idx == idx && other.functionType == functionType

    /** A copy with the check state set, so list diffs see a changed item. */
    fun withCheck(check: Boolean): AddSceneDevice = copy(isCheck = check)
}
