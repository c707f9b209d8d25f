package com.drarano.unify.ui.main.setting.ralvaLix.main

import app.functions.Callback3
import androidx.lifecycle.MutableLiveData
import app.viewmodel.ThreeArgAdapter
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class RalvaLixViewModel(
    contactController: ThreeArgAdapter
): BaseViewModel() {
    private val contactController: Callback3 = contactController
    val deviceLiveData = MutableLiveData<UiDevice>()

    /**
     * With no device set, this still calls the controller, with an empty mac and zero uid and idx.
     */
    fun syncContact() {
        contactController.start(
            deviceLiveData.value?.mac?: "",
            deviceLiveData.value?.uid?: 0,
            deviceLiveData.value?.idx?: 0
        )
    }
}
