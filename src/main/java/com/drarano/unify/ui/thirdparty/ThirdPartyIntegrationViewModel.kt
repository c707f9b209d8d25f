package com.drarano.unify.ui.thirdparty

import action.Action
import action.Callback
import androidx.lifecycle.MutableLiveData
import app.viewmodel.OneArgActionRef
import app.viewmodel.ReferenceAdapter
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Each injected reference is exposed as a public property typed to the narrower Action or Callback
 * interface it is assigned to.
 */
class ThirdPartyIntegrationViewModel(loginRepository: OneArgActionRef, linkRepository: OneArgActionRef, accountRepository: OneArgActionRef, navigator: ReferenceAdapter):BaseViewModel() {
    val isLoading = MutableLiveData(false)
    val loginRepository: Action = loginRepository
    val navigator: Callback = navigator
    val linkRepository: Action = linkRepository
    val accountRepository: Action = accountRepository
}
