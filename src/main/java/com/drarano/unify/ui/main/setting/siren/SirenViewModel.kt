package com.drarano.unify.ui.main.setting.siren

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class SirenViewModel: BaseViewModel() {
    /**
     * The device and the chosen siren duration (seconds) have no value until the screen sets them.
     */
    val sirenStateLiveData = MutableLiveData<UiDevice>()
    val sirenVolumeLiveData = MutableLiveData<Int>()
}
