package com.drarano.unify.ui.automation.multiSceneDetail

import androidx.lifecycle.MutableLiveData
import app.automation.AutomationConfig
import app.viewmodel.UiEventHandler
import com.drarano.unify.ui.base.BaseViewModel

class MultiSceneDetailViewModel(
    val automationEventRule: AutomationConfig,
    private val sceneRepository: UiEventHandler
): BaseViewModel() {

    /**
     * Untyped detail payload; each observer casts it to what it needs.
     */
    val detail = MutableLiveData<Any>()

    /** Opens the multi-scene edit page for a scene id; the detail screen's action runs it. */
    val sceneAction: (Any?) -> Any? get() = sceneRepository

}
