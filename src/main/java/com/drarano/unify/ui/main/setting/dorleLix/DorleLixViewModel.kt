package com.drarano.unify.ui.main.setting.dorleLix

import app.functions.OneArgFunction
import androidx.lifecycle.MutableLiveData
import app.viewmodel.OneArgActionRef
import com.drarano.unify.ui.base.BaseViewModel

/**
 * The repository is held only as a one-argument function.
 */
class DorleLixViewModel(repository: OneArgActionRef) : BaseViewModel() {
    private val repository: OneArgFunction = repository
    val devicesLiveData = MutableLiveData<Any>()
}
