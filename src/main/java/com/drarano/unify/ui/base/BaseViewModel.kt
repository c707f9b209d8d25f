package com.drarano.unify.ui.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.media.ValueTrackingLiveData
import android.content.Context
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.core.context.GlobalContext

abstract class BaseViewModel : ViewModel() {
    private val tag by lazy { javaClass.simpleName }
    val lastError = ValueTrackingLiveData<Any>()
    val isLoading = MutableLiveData(false)
    val disposables = CompositeDisposable()
    val dataLoaded = ValueTrackingLiveData<Boolean>()
    protected val maxRetries = 3
    protected val retryDelayMillis = 1000L
    /**
     * Uses the application context (the one the app hands Koin at start), so it works without an
     * Activity reference.
     */
    fun getResString(resId: Int): String {
        val context = GlobalContext.get().get<Context>()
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
