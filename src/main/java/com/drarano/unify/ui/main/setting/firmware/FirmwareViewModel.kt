package com.drarano.unify.ui.main.setting.firmware

import app.functions.NoArgFunction
import androidx.lifecycle.MutableLiveData
import app.viewmodel.ReceiverActionsB
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Version, progress, status and errors each have their own live data, so each can update
 * separately.
 */
class FirmwareViewModel(
    firmwareRepository: ReceiverActionsB
) : BaseViewModel() {
    private val firmwareRepository: NoArgFunction = firmwareRepository
    val versionLiveData = MutableLiveData<Any>()
    val progressLiveData = MutableLiveData<Any>()
    val statusLiveData = MutableLiveData<Any>()
    val errorLiveData = MutableLiveData<Any>()
}
