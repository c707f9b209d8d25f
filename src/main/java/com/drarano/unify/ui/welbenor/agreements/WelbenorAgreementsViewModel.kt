package com.drarano.unify.ui.welbenor.agreements

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.NavigationActionRunner
import app.viewmodel.UiEventHandler

class WelbenorAgreementsViewModel(val onAccept: NavigationActionRunner,
                                   agreementUseCase: UiEventHandler) : BaseViewModel() {

    /**
     * Starts false, so the agreement reads as not accepted until set.
     */
    val agreed = MutableLiveData<Boolean>(false)

    /** The user accepted the agreements: the page closes (agreed) and the plan selection opens (onAccept). */
    fun acceptAgreements() {
        agreed.value = true
        onAccept.invoke()
    }
}
