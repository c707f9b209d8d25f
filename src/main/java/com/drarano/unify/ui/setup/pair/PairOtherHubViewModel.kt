package com.drarano.unify.ui.setup.pair

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import app.dispatch.DispatchHandler
import app.media.ValueTrackingLiveData
import app.viewmodel.ReceiverActionsA
import app.viewmodel.ThreeArgAdapter

class PairOtherHubViewModel constructor(
    hubRepository: ThreeArgAdapter,
    hubChecker: ReceiverActionsA
) : BaseViewModel() {
    private val hubRepository: (Any?, Any?, Any?) -> Any? = hubRepository
    private val hubChecker: () -> Any? = hubChecker

    /**
     * Both devices start as null, so readers must handle null until they are assigned.
     */
    var selectedDevice: UiDevice? = null
    var otherDevice: UiDevice? = null
    var isConnecting = false
    /**
     * Empty until an SSID is assigned.
     */
    var ssid = ""


    /**
     * The fixed codes 1 and 2 must stay distinct so the two states can be told apart.
     */
    val stateSelect = 1
    val stateConnecting = 2

    val connectEvent = ValueTrackingLiveData<Any>()
    private val callback = DispatchHandler(this, 0)

    /** The handler the pairing screens clear before they connect or recheck. */
    val handler: android.os.Handler get() = callback

    /** Connects the other hub's device through the hub repository. */
    fun connectHub(solsaLixNo: String, uid: Int, idx: Int) = hubRepository(solsaLixNo, uid, idx)

    /** Asks again whether the other hub is available, through the hub checker. */
    fun recheckIsAvailableHub() = hubChecker()
}
