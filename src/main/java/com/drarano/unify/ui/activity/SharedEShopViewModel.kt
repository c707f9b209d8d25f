package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData
import app.viewmodel.UiEventHandler
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Shared e-shop state. shopStatus stays unset until a caller posts a value.
 */
class SharedEShopViewModel(
    val repository: Repository,
    private val eShopHelper: UiEventHandler,
) : BaseViewModel() {
    val shopStatus = MutableLiveData<String>()
}
