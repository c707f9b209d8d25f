/*
 * Declares a view model with no state of its own; it only exposes the injected connection action.
 */
package com.drarano.unify.ui.setup.zigbee.zigbeeCheckConnection

import app.viewmodel.ReceiverActionsA

import com.drarano.unify.ui.base.BaseViewModel

class ZigbeeCheckConnectionViewModel(
    val connectionUseCase: ReceiverActionsA
) : BaseViewModel()
