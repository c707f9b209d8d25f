package com.drarano.unify.ui.setup.pair

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.OneArgActionRef

class DiscoverOtherHubViewModel constructor(
    discoverHub: OneArgActionRef,
    otherHub: OneArgActionRef,
) : BaseViewModel() {
    /**
     * This assignment compiles only because OneArgActionRef is a (Any?) -> Unit.
     */
    private val discoverHub: (Any?) -> Unit = discoverHub
    private val otherHub: (Any?) -> Unit = otherHub
}
