/*
 * Keeps an accepted flag that starts false, and exposes the constructor's repo function, which
 * takes a Boolean, and agreementCallback unchanged.
 */
package com.drarano.unify.ui.login.agreements

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel

class AgreementsViewModel(
    repo: (Boolean) -> Unit, agreementCallback: () -> Unit
) : BaseViewModel() {
    val accepted: MutableLiveData<Boolean> = MutableLiveData(false)
    val agreementRepo: (Boolean) -> Unit = repo
    val agreementCallback: () -> Unit = agreementCallback
}
