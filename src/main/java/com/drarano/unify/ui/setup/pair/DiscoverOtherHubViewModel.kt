package com.drarano.unify.ui.setup.pair

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.OneArgActionRef

class DiscoverOtherHubViewModel constructor(
    discoverHub: OneArgActionRef,
    otherHub: OneArgActionRef,
) : BaseViewModel() {
    /**
     * This assignment compiles only because OneArgActionRef is a (Any?) -> Any?.
     */
    private val discoverHub: (Any?) -> Any? = discoverHub
    private val otherHub: (Any?) -> Any? = otherHub

    /** Several hubs of the type are online: the user picks one (selectOtherHub). */
    fun navigateToHubSelection(model: String) = discoverHub(model)

    /** One hub is chosen: pairing goes on with it (presetPairDevice). */
    fun navigateToConfiguration(model: String) = otherHub(model)
}
