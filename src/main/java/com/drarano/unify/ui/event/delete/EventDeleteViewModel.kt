package com.drarano.unify.ui.event.delete

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel

/**
 * deleteResult carries each delete outcome as a Result, either success or failure.
 */
class EventDeleteViewModel(private val deleteUseCase: () -> Unit) : BaseViewModel() {
    var selectionMode = 1
    val deleteResult = MutableLiveData<Result<Unit>>()
}
