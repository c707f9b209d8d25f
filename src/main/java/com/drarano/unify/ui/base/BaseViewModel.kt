package com.drarano.unify.ui.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.media.ValueTrackingLiveData
import com.drarano.unify.MyApplication
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel : ViewModel() {
    private val tag by lazy { javaClass.simpleName }
    val eventRepository = ValueTrackingLiveData<Any>()
    val isLoading = MutableLiveData(false)
    val disposables = CompositeDisposable()
    val dataRepository = ValueTrackingLiveData<Array<Any>>()
    private val maxRetries = 3
    private val retryDelayMillis = 1000L
    /**
     * Uses the application context, so it works without an Activity reference.
     */
    fun getResString(resId: Int): String {
        val context = MyApplication.instance
        return context.getString(resId)
    }

    /**
     * Clearing here ends every subscription added to disposables when the ViewModel is destroyed,
     * so no callback runs against a screen that is gone.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
