package com.drarano.unify.ui.main.setting.onvif

import androidx.lifecycle.MutableLiveData

import app.navigation.DeviceRequest
import com.drarano.unify.model.UiDevice

import com.drarano.unify.ui.base.BaseViewModel

/**
 * Address, user and password start as empty strings, so observers never see null before input.
 */
class OnvifViewModel(val onvifApi: (UiDevice, DeviceRequest) -> Unit): BaseViewModel() {
    val deviceListLiveData = MutableLiveData<UiDevice>()
    /** onvifApi under the name the ONVIF switch opens the password page by. */
    val onNavigate get() = onvifApi

    val addressLiveData = MutableLiveData("")
    val userLiveData = MutableLiveData("")
    val passwordLiveData = MutableLiveData("")
}
