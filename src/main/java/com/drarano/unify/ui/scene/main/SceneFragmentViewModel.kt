package com.drarano.unify.ui.scene.main

import app.viewmodel.NavigationHandler
import app.viewmodel.OneArgActionRef
import app.viewmodel.ReceiverActionsB
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Holds the repository and actions and exposes them unchanged, with no logic of its own.
 */
class SceneFragmentViewModel(
    repository: Repository,
    sceneAction: OneArgActionRef,
    firstAction: ReceiverActionsB,
    secondAction: ReceiverActionsB,
    navigationHandler: NavigationHandler
) : BaseViewModel() {

    val repository = repository
    /**
     * Each assignment needs the app.viewmodel type to implement the declared interface.
     */
    val sceneAction: (Any?) -> Unit = sceneAction
    val firstAction: () -> Unit = firstAction
    val secondAction: () -> Unit = secondAction
    /** Runs once the location settings the geofence needs are on: the geofencing settings page (secondAction). */
    val reload: () -> Unit get() = secondAction
}
