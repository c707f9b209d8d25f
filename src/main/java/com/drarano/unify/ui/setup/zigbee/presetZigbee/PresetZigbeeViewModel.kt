/*
 * Holds one editable preset name, empty at first, beside a publicly exposed one-argument action.
 */
package com.drarano.unify.ui.setup.zigbee.presetZigbee

import app.viewmodel.OneArgActionRef

import com.drarano.unify.ui.base.BaseViewModel

class PresetZigbeeViewModel(
    val zigbeeRepository: OneArgActionRef,
) : BaseViewModel() {

    var presetName = ""
}
