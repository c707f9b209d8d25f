package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData

import app.automation2.PromotionCodeCallback

import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getPromotionCode
import com.drarano.uaprepository.model.PromotionFetch
import com.drarano.unify.model.UiProduct
import com.drarano.unify.ui.base.BaseViewModel

import app.viewmodel.NoArgAdapter
import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.ThreeArgAdapter
import app.viewmodel.UiEventHandler

import app.media.ValueTrackingLiveData

/**
 * The use cases are stored below as erased function types, so callers cast arguments and results
 * themselves.
 */
class SharedPromotionCodeViewModel(
    val repository: Repository,
    promotionStoreUseCase: UiEventHandler,
    promotionSourceUseCase: NoArgAdapter,
    productSelectorUseCase: ThreeArgAdapter,
    rewardSourceUseCase: SubscriptionActionFunction,
    codeSourceUseCase: NoArgAdapter,
) : BaseViewModel() {
    val promotionStore: Function1<*, *> = promotionStoreUseCase
    val promotionSource: Function0<*> = promotionSourceUseCase
    val productSelector: (UiProduct, Boolean, Boolean) -> Any? = productSelectorUseCase
    val rewardSource: Function2<*, *, *> = rewardSourceUseCase
    val codeSource: Function0<*> = codeSourceUseCase
    val promotionCodeResult = MutableLiveData<Any>()
    val disposables2 = ValueTrackingLiveData()

    val loadingResult = MutableLiveData<Any>()

    fun fetchPromotionCode(code: String) {
        // The store value sent with every promotion code is always the literal "google".
        val fetch = PromotionFetch(code, "google")
        val subscribeOn = repository.getPromotionCode(fetch).g(ma.f_2.c)
        val observeOn = da.f_2(subscribeOn, R9.b_2.a(), 0)
        val single = da.b_2(observeOn, PromotionCodeCallback(this, 7), 1)
        val observer = Y9.b_2(PromotionCodeCallback(this, 8), PromotionCodeCallback(this, 9), 1)
        single.e(observer)
        // Kept in compositeDisposable with every other subscription of this view model.
        compositeDisposable.a(observer)
    }

    /**
     * The two flags are fixed as false, true; callers cannot choose them here.
     */
    fun selectProduct(product: UiProduct) {
        productSelector(product, false, true)
    }
}
