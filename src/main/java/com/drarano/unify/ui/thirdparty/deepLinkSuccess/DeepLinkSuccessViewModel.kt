package com.drarano.unify.ui.thirdparty.deepLinkSuccess

import app.viewmodel.ReceiverActionsB
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

class DeepLinkSuccessViewModel(repository: Repository, callback: ReceiverActionsB): BaseViewModel() {
    /**
     * Exposes the injected receiver only as a no-argument function.
     */
    val callback: () -> Unit = callback
}
