package com.drarano.unify.ui.thirdparty

import app.viewmodel.OneArgActionRef
import app.viewmodel.ReferenceAdapter
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Each injected reference is exposed as a public property typed as the one-argument or no-argument
 * function it is called as.
 */
class ThirdPartyIntegrationViewModel(loginRepository: OneArgActionRef, linkRepository: OneArgActionRef, accountRepository: OneArgActionRef, navigator: ReferenceAdapter):BaseViewModel() {
    val loginRepository: (Any?) -> Unit = loginRepository
    val navigator: () -> Unit = navigator
    val linkRepository: (Any?) -> Unit = linkRepository
    val accountRepository: (Any?) -> Unit = accountRepository
}
