package com.drarano.unify.ui.main.setting.dorleLix

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

/**
 * The repository is held only as a one-argument function.
 */
class DorleLixViewModel(private val repository: (UiDevice) -> Unit) : BaseViewModel() {
    val devicesLiveData = MutableLiveData<Any>()
    /** The screen's device rows hand the tapped device to the repository function. */
    val onDeviceClicked: (UiDevice) -> Unit get() = repository
}
