package com.drarano.unify.ui.main.setting.spotlight

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

/**
 * Holds the spotlight screen's device (enabledState), chosen level (spotlightStatus) and chosen
 * duration in seconds (spotlightSetting); the screen fills them.
 */
@HiltViewModel
class SpotlightViewModel @Inject constructor() :
    BaseViewModel() {

    val spotlightStatus = MutableLiveData<Int>()

    val spotlightSetting = MutableLiveData<Int>()

    val enabledState = MutableLiveData<UiDevice>()

}
