package com.drarano.unify.ui.main.setting.nightVision

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice

import com.drarano.unify.ui.base.BaseViewModel

/**
 * Mode and level have no value until the screen sets them.
 */
class NightVisionViewModel: BaseViewModel() {
    val modeLiveData = MutableLiveData<UiDevice>()
    val levelLiveData = MutableLiveData<Setting.NightVision.Switch>()
}
