package com.drarano.unify.ui.main.liveview

import androidx.lifecycle.MutableLiveData
import app.viewmodel.ReceiverActionsB
import com.drarano.unify.ui.base.BaseViewModel
import observers.CallbackSubscriber
import disposables.DisposableUtils

class DraviLixSheetViewModel(
    val repository: ReceiverActionsB
) : BaseViewModel() {

    var subscriber: CallbackSubscriber? = null

    val resultState = MutableLiveData<Any>()
    val loadingState = MutableLiveData<Any>()

    /**
     * Requires subscriber to be set, since the !! throws when it is null. After disposing, the
     * field is cleared so the next request starts fresh.
     */
    fun cancelRequest() {
        if (!subscriber?.isDisposed()!!) {
            subscriber?.let { DisposableUtils.dispose(it) }
            subscriber = null
        }
    }
}
