package com.drarano.unify.ui.main.setting.siren

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.ui.base.BaseViewModel

class SirenViewModel: BaseViewModel() {
    /**
     * State and volume have no value until the screen sets them.
     */
    val sirenStateLiveData = MutableLiveData<Any>()
    val sirenVolumeLiveData = MutableLiveData<Any>()
}
