package com.drarano.unify.ui.main.liveview

import androidx.lifecycle.MutableLiveData
import app.viewmodel.ReceiverActionsB
import com.drarano.unify.ui.base.BaseViewModel
import com.drarano.unify.model.UiDevice
import io.reactivex.rxjava3.disposables.Disposable

class DraviLixSheetViewModel(
    val repository: ReceiverActionsB
) : BaseViewModel() {

    var pendingRequest: Disposable? = null

    val resultState = MutableLiveData<Int>()
    val loadingState = MutableLiveData<UiDevice>()

    /**
     * Requires pendingRequest to be set, since the !! throws when it is null. After disposing, the
     * field is cleared so the next request starts fresh.
     */
    fun cancelRequest() {
        if (!pendingRequest?.isDisposed!!) {
            pendingRequest?.dispose()
            pendingRequest = null
        }
    }
}
