/*
 * Loads the control mode and reverse flag from the repository once, at construction, into
 * LiveData; nothing here reads the repository again, so later changes appear only if the values
 * are set anew.
 */
package com.drarano.unify.ui.main.setting.telvotorControl

import androidx.lifecycle.MutableLiveData

import com.drarano.uaprepository.PTControlMode
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

class TelvoTorControlViewModel(val openApi: Repository): BaseViewModel() {
    val controlModeLiveData = MutableLiveData<PTControlMode>()
    val reverseEnableLiveData = MutableLiveData<Boolean>()

    init {
        controlModeLiveData.value = openApi.readPTControlMode()
        reverseEnableLiveData.value = openApi.readReverseEnable()
    }
}
