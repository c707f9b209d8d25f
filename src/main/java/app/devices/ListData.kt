package app.devices

import com.drarano.unify.model.UiDevice

data class ListData(
    val device: UiDevice,
    val isCheck: Boolean,
    var isSelectable: Boolean,
    val isFreePlan: Boolean
) {
    /** The checked flag under the name the camera subscription screen reads. */
    val isChecked: Boolean get() = isCheck

    /**
     * Matches on mac, uid and idx only, ignoring the three flags.
     */
    fun isSameDevice(listData: ListData): Boolean {
        return device.mac == listData.device.mac && device.uid == listData.device.uid && device.idx == listData.device.idx
    }
}

/** A row of the camera subscription list: a device with its checked and selectable flags. */
typealias CameraSubscriptionModel = ListData
