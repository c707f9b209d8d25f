package com.drarano.unify.ui.main.managemain.edit

import app.functions.NoArgFunction
import androidx.lifecycle.MutableLiveData
import app.viewmodel.NoArgActionRef
import com.drarano.unify.ui.base.BaseViewModel

class ManageEditViewModel(
    manager: NoArgActionRef) : BaseViewModel() {
    private val manager: NoArgFunction = manager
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
