package com.drarano.unify.ui.main.managemain.edit

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel

class ManageEditViewModel(
    manager: () -> Unit) : BaseViewModel() {
    private val manager: () -> Unit = manager
    val itemsLiveData = MutableLiveData<Any>()
    var items: List<Any> = ArrayList()
    /**
     * The three status codes are negative and distinct: default -1, error -2, saving -3.
     */
    val statusSaving = -3
    val statusDefault = -1
    val statusError = -2
    val lock = Any()
}
