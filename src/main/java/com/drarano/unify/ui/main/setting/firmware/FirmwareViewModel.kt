package com.drarano.unify.ui.main.setting.firmware

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Version, progress, status and errors each have their own live data, so each can update
 * separately.
 */
class FirmwareViewModel(
    val firmwareRepository: () -> Unit
) : BaseViewModel() {
    val versionLiveData = MutableLiveData<Any>()
    val progressLiveData = MutableLiveData<Any>()
    val statusLiveData = MutableLiveData<Any>()
    val errorLiveData = MutableLiveData<Any>()
}
