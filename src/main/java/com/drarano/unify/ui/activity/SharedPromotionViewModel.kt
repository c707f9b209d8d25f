package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData

import app.automation2.WelbenorRxMapper
import app.automation2.PromotionListCallback
import app.automation2.PromotionViewCallback

import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getPromotion
import com.drarano.uaprepository.readPromotion
import com.drarano.uaprepository.model.Promotion
import com.drarano.unify.ui.base.BaseViewModel

import app.ui.callbacks.DispatchingCallback

import app.media.ValueTrackingLiveData

class SharedPromotionViewModel(val repository: Repository) : BaseViewModel() {
    var pendingCount = 0
    val promotionsLiveData = ValueTrackingLiveData()
    val userPromotionLiveData = MutableLiveData<Any>()
    val promotionErrorLiveData = MutableLiveData<Any>()
    val promotionStateLiveData = MutableLiveData<Any>()
    val subscriptions = ValueTrackingLiveData()

    /**
     * Same list pipeline as handlePromotionList; only the success callback differs
     * (PromotionViewCallback variant 2 here).
     */
    fun processPromotionList(promotionList: ArrayList<Promotion>) {
        val observable = P9.d_2.i(promotionList).p(ma.f_2.c)
        val observer = ga.c_2(PromotionViewCallback(this, 2), WelbenorRxMapper(19))
        observable.m(observer)
        compositeDisposable.a(observer)
    }

    /**
     * init is handed to PromotionListCallback unchanged and is not read anywhere else in this
     * method.
     */
    fun readPromotionState(init: Boolean) {
        val subscribeOn = repository.readPromotion().c(ma.f_2.c)
        val observeOn = ba.g(subscribeOn, R9.b_2.a(), 0)
        val observer = ba.b_2(PromotionListCallback(this, init, 1), WelbenorRxMapper(23))
        observeOn.a(observer)
        compositeDisposable.a(observer)
    }

    fun fetchPromotions() {
        val promotion = repository.getPromotion()
        // Two PromotionViewCallback stages: variant 3 wraps the stage built with variant 0, so
        // reordering them changes what each one receives.
        val mapped = da.e_2(promotion, PromotionViewCallback(this, 0), 1)
        val subscribeOn = da.e_2(mapped, PromotionViewCallback(this, 3), 1).g(ma.f_2.c)
        val observeOn = da.f_2(subscribeOn, R9.b_2.a(), 0)
        val observer = Y9.b_2(PromotionViewCallback(this, 4), PromotionViewCallback(this, 5), 1)
        observeOn.e(observer)
        compositeDisposable.a(observer)
    }

    /**
     * Same list pipeline as processPromotionList; results go to DispatchingCallback instead.
     */
    fun handlePromotionList(promotionList: List<Promotion>) {
        val observable = P9.d_2.i(promotionList).p(ma.f_2.c)
        val observer = ga.c_2(DispatchingCallback(this), WelbenorRxMapper(21))
        observable.m(observer)
        compositeDisposable.a(observer)
    }
}
