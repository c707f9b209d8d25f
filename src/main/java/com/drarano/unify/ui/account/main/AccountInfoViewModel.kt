/*
 * Stores five injected actions and two LiveData holders for the account screen. Nothing here calls
 * any action or fills either holder, so the code using this view model decides when to run them
 * and posts results.
 */
package com.drarano.unify.ui.account.main

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.base.BaseViewModel

class AccountInfoViewModel(
    accountUseCase: () -> Unit,
    profileUseCase: () -> Unit,
    subscriptionUseCase: () -> Unit,
    sessionManager: (Boolean) -> Unit,
    deviceUseCase: () -> Unit
):BaseViewModel() {
    /**
     * sessionManager is the one action that takes an argument.
     */
    val accountUseCase: () -> Unit = accountUseCase
    val profileUseCase: () -> Unit = profileUseCase
    val subscriptionUseCase: () -> Unit = subscriptionUseCase
    val sessionManager: (Boolean) -> Unit = sessionManager
    val deviceUseCase: () -> Unit = deviceUseCase
    /**
     * Both holders start with no value and accept null, so observers must handle a missing account
     * or subscription.
     */
    val accountInfoLiveData = MutableLiveData<AccountInfo?>()
    val getSubscriptionLiveData = MutableLiveData<UiSubscription?>()


}
