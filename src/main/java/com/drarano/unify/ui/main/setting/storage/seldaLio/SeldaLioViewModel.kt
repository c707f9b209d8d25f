package com.drarano.unify.ui.main.setting.storage.seldaLio

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

/**
 * Holds the device the recording quality screen is for and the quality chosen on it; the screen
 * fills both.
 */
@HiltViewModel
class SeldaLioViewModel @Inject constructor() : BaseViewModel() {

    val streamQuality = MutableLiveData<UiDevice.StreamQuality>()

    val currentDevice = MutableLiveData<UiDevice>()

}
