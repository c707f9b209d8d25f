package app.devicelist

import com.drarano.unify.model.UiDevice

data class DeviceListItem(
    val device: UiDevice,
    val isCheck: Boolean,
    var isSelectable: Boolean,
    var isCloudEnabled: Boolean
) {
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
