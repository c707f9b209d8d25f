package com.drarano.unify.ui.setup.pair

import com.drarano.unify.ui.base.BaseViewModel
import function.ReceiverActions
import app.viewmodel.ReceiverActionsA

class PairCheckConnectionViewModel constructor(
    connectionChecker: ReceiverActionsA,
) : BaseViewModel() {
    /**
     * This compiles only because ReceiverActionsA is a subtype of ReceiverActions.
     */
    private val connectionChecker: ReceiverActions = connectionChecker
}
