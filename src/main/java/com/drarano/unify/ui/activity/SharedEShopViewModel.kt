package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData
import app.viewmodel.UiEventHandler
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Shared e-shop state: the shop entries (EShopData) the home screen loads from the e-shop config,
 * which the e-shop screen lists. shopStatus stays unset until a caller posts a value.
 */
class SharedEShopViewModel(
    val repository: Repository,
    val eShopHelper: UiEventHandler,
) : BaseViewModel() {
    val shopStatus = MutableLiveData<List<Any>>()

    /** shopStatus under the name the home screen fills it by. */
    val eShopLiveData get() = shopStatus
}
