package com.drarano.unify.ui.main.setting.powerActivity

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class PowerActivityViewModel: BaseViewModel() {
    /**
     * Must be assigned before it is read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var uiDevice: UiDevice
    val activityLiveData = MutableLiveData<Int>()
    val startTimeLiveData = MutableLiveData<Int>()
    val endTimeLiveData = MutableLiveData<Int>()

    /**
     * The screen's values under the names its callbacks (AccountLinkFragment) use: the edited device
     * (unset until one is found), the power limit, the check duration and the monitor time.
     */
    var device: UiDevice?
        get() = if (::uiDevice.isInitialized) uiDevice else null
        set(value) { if (value != null) uiDevice = value }
    val threshold get() = activityLiveData
    val checkDuration get() = startTimeLiveData
    val checkPowerOverInMinutes get() = endTimeLiveData
}
