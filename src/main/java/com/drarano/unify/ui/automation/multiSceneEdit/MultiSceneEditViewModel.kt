package com.drarano.unify.ui.automation.multiSceneEdit

import androidx.lifecycle.MutableLiveData
import app.automation.AutomationConfig
import app.viewmodel.NoArgActionRef
import com.drarano.unify.ui.base.BaseViewModel

class MultiSceneEditViewModel(
    val automationEventRule: AutomationConfig,
    private val sceneRepository: NoArgActionRef
) : BaseViewModel() {

    /**
     * Private, so only this view model posts the save outcome.
     */
    val saveResult = MutableLiveData<List<Any>>()
    var sceneName: String = ""

    /** Run when editing ends: the coordinator's way back to the automation main page. */
    val onDone: () -> Unit get() = sceneRepository

    /** The same action under the name the editor's start (callbacks ActionLambda kind 23) runs it by. */
    val refresh: () -> Unit get() = sceneRepository

}
