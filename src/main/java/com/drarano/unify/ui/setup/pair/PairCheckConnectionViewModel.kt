package com.drarano.unify.ui.setup.pair

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.ReceiverActionsA

class PairCheckConnectionViewModel constructor(
    connectionChecker: ReceiverActionsA,
) : BaseViewModel() {
    /**
     * This compiles only because ReceiverActionsA is a () -> Any?.
     */
    private val connectionChecker: () -> Any? = connectionChecker

    /** The check-connection page's retry: pairing goes back to resetting the device (resetPairDevice). */
    fun onRetryConnection() = connectionChecker()
}
