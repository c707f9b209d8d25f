package app.dispatch

import com.drarano.unify.model.UiDevice

/**
 * One hub in the other-hub list: the device and whether the user has checked it.
 */
data class DeviceSelection(val device: UiDevice, var checked: Boolean = false)
