package app.dispatch

import com.drarano.unify.model.UiDevice

/**
 * One hub in the other-hub list: the device and whether the user has checked it.
 */
data class DeviceSelection(val device: UiDevice, var checked: Boolean = false)

/** The other-hub row under the name the shared list holder casts it to. */
typealias SelectOtherHubItem = DeviceSelection

/** The row's hub under the name the shared list holder reads it by. */
val DeviceSelection.uiDevice get() = device
