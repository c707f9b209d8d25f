/*
 * Exposes five injected use-case adapters as function-typed properties and fetches promotion codes
 * from the repository. fetchPromotionCode runs the repository request on the io scheduler and
 * delivers it on the main thread. It hands subscription, success and error to
 * PromotionCodeCallback variants 7, 8 and 9, each bound to this view model. Inside the class,
 * productSelector is the only function property that is called.
 */
package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData

import app.automation2.PromotionCodeCallback

import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.model.PromotionStoreCode
import com.drarano.uaprepository.getPromotionCode
import com.drarano.uaprepository.model.PromotionFetch
import com.drarano.unify.model.UiProduct
import com.drarano.unify.ui.base.BaseViewModel

import app.viewmodel.NoArgAdapter
import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.ThreeArgAdapter
import app.viewmodel.UiEventHandler

import app.media.ValueTrackingLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class SharedPromotionCodeViewModel(
    val repository: Repository,
    promotionStoreUseCase: UiEventHandler,
    promotionSourceUseCase: NoArgAdapter,
    productSelectorUseCase: ThreeArgAdapter,
    rewardSourceUseCase: SubscriptionActionFunction,
    codeSourceUseCase: NoArgAdapter,
) : BaseViewModel() {
    /**
     * Each adapter is assigned to a Kotlin function type, so it is called like a function, as
     * selectProduct does with productSelector.
     */
    val promotionStore: (Any?) -> Any? = promotionStoreUseCase
    val promotionSource: Function0<*> = promotionSourceUseCase
    val productSelector: (UiProduct, Boolean, Boolean) -> Any? = productSelectorUseCase
    val rewardSource: (Any?, Any?) -> Any? = rewardSourceUseCase
    val codeSource: Function0<*> = codeSourceUseCase
    val promotionCodeResult = MutableLiveData<Any>()
    /** promotionCodeResult under the name the offer lists read it by. */
    val offers get() = promotionCodeResult

    val disposables2 = ValueTrackingLiveData<PromotionStoreCode?>()

    val loadingResult = MutableLiveData<Any>()

    fun fetchPromotionCode(code: String) {
        // Only code varies between requests; the second PromotionFetch argument is the same string
        // on every call.
        val fetch = PromotionFetch(code, "google")
        // Kept in disposables with every other subscription of this view model.
        disposables.add(
            repository.getPromotionCode(fetch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(PromotionCodeCallback(this, 7))
                .subscribe(PromotionCodeCallback(this, 8), PromotionCodeCallback(this, 9))
        )
    }

    fun selectProduct(product: UiProduct) {
        // The two flags are fixed at false and true, and whatever productSelector returns is
        // dropped.
        productSelector(product, false, true)
    }
}
