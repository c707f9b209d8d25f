package com.drarano.unify.ui.setup.setupDeviceProfile

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class DeviceProfileViewModel(
) : BaseViewModel() {
    /**
     * Null until a device is assigned for the profile screen.
     */
    var profileDevice: UiDevice? = null
    val profileLiveData = MutableLiveData<Any>()
    val saveLiveData = MutableLiveData<Any>()
}
