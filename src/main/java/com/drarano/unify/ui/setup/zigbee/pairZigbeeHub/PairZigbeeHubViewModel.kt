/*
 * Keeps the state for pairing a Zigbee hub: the entered code, the Zigbee and hub devices (null
 * until set), a paired flag, a Boolean event stream and a poll handler built from this view model
 * and 5.
 */
package com.drarano.unify.ui.setup.zigbee.pairZigbeeHub

import app.dispatch.DispatchHandler

import app.media.ValueTrackingLiveData
import app.viewmodel.ReceiverActionsA
import app.viewmodel.ThreeArgAdapter

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class PairZigbeeHubViewModel(
    val zigbeeRepository: ThreeArgAdapter,
    val navigator: ReceiverActionsA
) : BaseViewModel() {

    var pairingCode = ""
    var zigbeeDevice: UiDevice? = null
    var hubDevice: UiDevice? = null
    val eventBus = ValueTrackingLiveData<Boolean>()

    /**
     * These are instance vals, so each view model carries its own copy of 1 and 2 rather than a
     * shared constant.
     */
    val stateConnecting = 1
    val stateConnected = 2
    val pollTask = DispatchHandler(this, 5)
    var isPaired = false
}
