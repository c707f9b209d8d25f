package com.drarano.unify.ui.main.setting.colorNightVision

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

/**
 * The device and its colour night vision switch are separate live data, and neither has an
 * initial value.
 */
class ColorNightVisionViewModel : BaseViewModel() {
    val device = MutableLiveData<UiDevice>()
    val enabled = MutableLiveData<Boolean>()
}
