package com.drarano.unify.ui.main.setting.onvif

import functions.TwoArgFunction

import androidx.lifecycle.MutableLiveData

import app.viewmodel.SubscriptionActionFunction

import com.drarano.unify.ui.base.BaseViewModel

/**
 * Address, user and password start as empty strings, so observers never see null before input.
 */
class OnvifViewModel(onvifApi: SubscriptionActionFunction): BaseViewModel() {
    val onvifApi: TwoArgFunction = onvifApi
    val deviceListLiveData = MutableLiveData<Any>()

    val addressLiveData = MutableLiveData("")
    val userLiveData = MutableLiveData("")
    val passwordLiveData = MutableLiveData("")
}
