/*
 * Holds the device to reset, which stays null until a caller sets it, and exposes the injected
 * reset action publicly.
 */
package com.drarano.unify.ui.setup.zigbee.zigbeeResetDevice

import app.viewmodel.OneArgActionRef

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class ZigbeeResetDeviceViewModel(
    val resetAction: OneArgActionRef
) : BaseViewModel() {
    var device: UiDevice? = null
}
