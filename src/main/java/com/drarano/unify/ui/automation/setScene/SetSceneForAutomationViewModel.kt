package com.drarano.unify.ui.automation.setScene

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.viewmodel.NoArgAdapter
import com.drarano.unify.model.UiAutomation
import scene.AutomationSceneAction

class SetSceneForAutomationViewModel(private val repository: () -> Unit) : ViewModel() {

    val sceneList = MutableLiveData<Any>()
    /** The automation whose scene actions are being set; its id and name go into the scenes. */
    val automationLive = MutableLiveData<UiAutomation>()
    /**
     * All three slots start as DO_NOTHING until the user picks an action for them.
     */
    val firstAction = MutableLiveData(AutomationSceneAction.DO_NOTHING)
    val secondAction = MutableLiveData(AutomationSceneAction.DO_NOTHING)
    val thirdAction = MutableLiveData(AutomationSceneAction.DO_NOTHING)

    /** Once the scenes are saved (or the save failed), back to the automation main page. */
    fun onSaveFinished() = repository()
}
