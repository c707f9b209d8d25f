package app.dispatch

import com.drarano.unify.model.UiDevice

/**
 * One hub in the other-hub list: the device and whether the user has checked it.
 */
data class DeviceSelection(val device: UiDevice, var checked: Boolean = false) {
    /** The hub under the name the shared list holder reads it by. */
    val uiDevice get() = device
}

/** The other-hub row under the name the shared list holder casts it to. */
typealias SelectOtherHubItem = DeviceSelection
