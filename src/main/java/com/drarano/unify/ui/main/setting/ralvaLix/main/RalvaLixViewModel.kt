/*
 * Sends the current device's mac, uid and idx to the contactController function passed in, each
 * time syncContact is called.
 */
package com.drarano.unify.ui.main.setting.ralvaLix.main

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class RalvaLixViewModel(
    private val contactController: (String, Int, Int) -> Unit
): BaseViewModel() {
    val deviceLiveData = MutableLiveData<UiDevice>()

    fun syncContact() {
        // With no device set, or with a null field, the controller still runs and gets an empty
        // mac or a zero uid or idx.
        contactController(
            deviceLiveData.value?.mac?: "",
            deviceLiveData.value?.uid?: 0,
            deviceLiveData.value?.idx?: 0
        )
    }
}
