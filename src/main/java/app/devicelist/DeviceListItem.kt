package app.devicelist

import com.drarano.unify.model.UiDevice

data class DeviceListItem(
    val device: UiDevice,
    val isCheck: Boolean,
    var isSelectable: Boolean,
    var isCloudEnabled: Boolean
) {
    /** A row the user can pick, backed by the cloud plan until the plan's device count is reached (see ViewActionHandler kind 27). */
    constructor(device: UiDevice, isCheck: Boolean) : this(device, isCheck, true, true)

    /**
     * Identity is mac, uid and idx only, so changes to name or flags still match.
     */
    fun isSameDevice(other: DeviceListItem): Boolean {
        return this.device.mac == other.device.mac && this.device.uid == other.device.uid && this.device.idx == other.device.idx
    }

    override fun toString(): String {
        return "ListData(device=$device, isCheck=$isCheck, isSelectable=$isSelectable, isCloudEnabled=$isCloudEnabled)"
    }
}
