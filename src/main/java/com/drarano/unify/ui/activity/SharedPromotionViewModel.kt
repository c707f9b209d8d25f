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
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

class SharedPromotionViewModel(val repository: Repository) : BaseViewModel() {
    var pendingCount = 0
    val promotionsLiveData = ValueTrackingLiveData<List<Promotion>?>()
    val userPromotionLiveData = MutableLiveData<List<Promotion>>()
    val promotionErrorLiveData = MutableLiveData<List<Promotion>>()
    /** promotionErrorLiveData (the unread promotions the promotion page shows) under the name ViewModelUpdateCallback sets it by. */
    val disposables3 get() = promotionErrorLiveData
    val promotionStateLiveData = MutableLiveData<Any>()
    val subscriptions = ValueTrackingLiveData<Any?>()
    /** promotionErrorLiveData (the promotions the cloud lists, which the promotion page shows) under the name they are set by. */
    val promotions get() = promotionErrorLiveData

    /** A promotion was read: its stored file is updated (handlePromotionList). */
    fun updatePromotions(promotionList: List<Promotion>) = handlePromotionList(promotionList)

    /**
     * Same list pipeline as handlePromotionList; only the success callback differs
     * (PromotionViewCallback variant 2 here).
     */
    fun processPromotionList(promotionList: ArrayList<Promotion>) {
        disposables.add(
            Flowable.fromIterable(promotionList).subscribeOn(Schedulers.io())
                .subscribe(PromotionViewCallback(this, 2), WelbenorRxMapper(19))
        )
    }

    /**
     * init is handed to PromotionListCallback unchanged and is not read anywhere else in this
     * method.
     */
    fun readPromotionState(init: Boolean) {
        disposables.add(
            repository.readPromotion().firstElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PromotionListCallback(this, init, 1), WelbenorRxMapper(23))
        )
    }

    fun fetchPromotions() {
        // Two PromotionViewCallback stages: variant 3 maps the result of the stage built with
        // variant 0, so reordering them changes what each one receives.
        disposables.add(
            repository.getPromotion()
                .map(PromotionViewCallback(this, 0))
                .map(PromotionViewCallback(this, 3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PromotionViewCallback(this, 4), PromotionViewCallback(this, 5))
        )
    }

    /**
     * Same list pipeline as processPromotionList; results go to DispatchingCallback instead.
     */
    fun handlePromotionList(promotionList: List<Promotion>) {
        disposables.add(
            Flowable.fromIterable(promotionList).subscribeOn(Schedulers.io())
                .subscribe(DispatchingCallback(this), WelbenorRxMapper(21))
        )
    }

    /** Marks a promotion ("<email>_<uuid>") as read in the repository. */
    fun savePromotionData(key: String) = repository.savePromotionData(key)
}
