package com.drarano.unify.ui.main.setting.powerActivity

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class PowerActivityViewModel: BaseViewModel() {
    /**
     * Must be assigned before it is read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var uiDevice: UiDevice
    val activityLiveData = MutableLiveData<Any>()
    val startTimeLiveData = MutableLiveData<Any>()
    val endTimeLiveData = MutableLiveData<Any>()
}
