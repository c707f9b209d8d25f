/*
 * Pairs a UiDevice with an isLast flag, false when built from the device alone.
 */
package app.device.name

import com.drarano.unify.model.UiDevice

data class UiTeldeDex(
    var isLast: Boolean,
    val uiDevice: UiDevice
) {
    constructor(uiDevice: UiDevice) : this(false, uiDevice)
}
