package com.drarano.unify.ui.account.main

import app.viewmodel.NoArgActionRef
import app.viewmodel.OneArgActionRef
import actions.NoArgAction
import actions.OneArgAction
import androidx.lifecycle.MutableLiveData
import com.drarano.unify.model.UiAccountInfo
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.base.BaseViewModel

class AccountInfoViewModel(
    accountUseCase: NoArgActionRef,
    profileUseCase: NoArgActionRef,
    subscriptionUseCase: NoArgActionRef,
    sessionManager: OneArgActionRef,
    deviceUseCase: NoArgActionRef
):BaseViewModel() {
    /**
     * The Ref arguments are exposed only through their action interface types; sessionManager is
     * the one action that takes an argument.
     */
    val accountUseCase: NoArgAction = accountUseCase
    val profileUseCase: NoArgAction = profileUseCase
    val subscriptionUseCase: NoArgAction = subscriptionUseCase
    val sessionManager: OneArgAction = sessionManager
    val deviceUseCase: NoArgAction = deviceUseCase
    /**
     * These start with no value, so observers are not called until something is set; null is also
     * a permitted value.
     */
    val accountInfoLiveData = MutableLiveData<UiAccountInfo?>()
    val getSubscriptionLiveData = MutableLiveData<UiSubscription?>()


}
