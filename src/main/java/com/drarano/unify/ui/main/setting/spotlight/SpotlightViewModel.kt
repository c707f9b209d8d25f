package com.drarano.unify.ui.main.setting.spotlight

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.ui.base.BaseViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

/**
 * Holds the spotlight status, setting and enabled state as LiveData; this class loads none of
 * them.
 */
@HiltViewModel
class SpotlightViewModel @Inject constructor() :
    BaseViewModel() {

    val spotlightStatus = MutableLiveData<Any?>()

    val spotlightSetting = MutableLiveData<Any?>()

    val enabledState = MutableLiveData<Any?>()

}
