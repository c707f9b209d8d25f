package com.drarano.unify.ui.setup.pair

import com.drarano.unify.ui.base.BaseViewModel
import function.OneArgAction
import app.viewmodel.OneArgActionRef

class DiscoverOtherHubViewModel constructor(
    discoverHub: OneArgActionRef,
    otherHub: OneArgActionRef,
) : BaseViewModel() {
    /**
     * This assignment compiles only because OneArgActionRef is a subtype of OneArgAction.
     */
    private val discoverHub: OneArgAction = discoverHub
    private val otherHub: OneArgAction = otherHub
}
