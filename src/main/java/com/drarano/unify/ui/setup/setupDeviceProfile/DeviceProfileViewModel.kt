/*
 * Holds state for a device profile screen: the device, a live mutable list of UiTeldeDex entries
 * and a separate live value. It defines no methods.
 */
package com.drarano.unify.ui.setup.setupDeviceProfile

import androidx.lifecycle.MutableLiveData
import app.device.name.UiTeldeDex
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class DeviceProfileViewModel(
) : BaseViewModel() {
    var profileDevice: UiDevice? = null
    val profileLiveData = MutableLiveData<MutableList<UiTeldeDex>>()
    val saveLiveData = MutableLiveData<Any>()
}
