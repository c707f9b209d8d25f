/*
 * Holds a sensitivity value, two boolean flags and the device for a settings screen, with no
 * logic; uiDevice must be assigned before it is read.
 */
package com.drarano.unify.ui.main.setting.lanraRa

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class LanraRaViewModel: BaseViewModel() {
    val sensitivityLiveData = MutableLiveData<Int>()
    val levelLiveData = MutableLiveData<Boolean>()
    lateinit var uiDevice: UiDevice
    val settingLiveData = MutableLiveData<Boolean>()
}
