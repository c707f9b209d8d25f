package com.drarano.unify.ui.automation.main

import androidx.lifecycle.MutableLiveData
import app.viewmodel.NavigationHandler
import app.viewmodel.ReceiverActionsB
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

class AutomationViewModel(
    private val repository: Repository,
    private val scenes: ReceiverActionsB,
    private val firstRule: NavigationHandler,
    private val secondRule: NavigationHandler,
    private val deviceStore: () -> Unit
) : BaseViewModel() {
    /**
     * Typed as Any, so observers must cast it to the shape they expect.
     */
    val items = MutableLiveData<Any>()

    /** Starts a new automation at its add-event page. */
    fun addAutomation() = scenes()

    /** Opens an automation: one with other channels' rules on the multi-scene page, any other on its detail page. */
    fun openAutomation(sceneId: String, multiScene: Boolean) = if (multiScene) secondRule(sceneId) else firstRule(sceneId)

}
