/*
 * Holds the hub-discovery screen's state (a hub name, the full and filtered hub lists, a scanning
 * flag) as plain mutable fields, and passes pairing requests straight to the injected pairing
 * adapter.
 */
package com.drarano.unify.ui.setup.zigbee.discoverHub

import app.hub.ErrorInfo

import app.viewmodel.OneArgActionRef
import app.viewmodel.ReceiverActionsA
import app.viewmodel.ThreeArgAdapter

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class DiscoverZigbeeHubViewModel(
    private val pairHubUseCase: ThreeArgAdapter,
    private val discoverUseCase: OneArgActionRef,
    accountRepository: ReceiverActionsA,
    private val hubListUseCase: OneArgActionRef
) : BaseViewModel() {
    var hubName = ""
    var hubs: List<UiDevice> = emptyList()
    /**
     * Starts empty, like hubs; the two lists are held separately and can be set on their own.
     */
    var filteredHubs: List<UiDevice> = emptyList()
    var isScanning = false


    /**
     * Passes all three arguments unchanged to pairHubUseCase; errorInfo may be null.
     */
    fun pairHub(errorInfo: ErrorInfo?,zigbeeModel:String,hubModel: String) {
        pairHubUseCase(errorInfo,zigbeeModel,hubModel)
    }

}
