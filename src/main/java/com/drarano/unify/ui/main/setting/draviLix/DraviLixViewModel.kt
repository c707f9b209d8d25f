/*
 * Counts seconds into tickLiveData: startTimer sets it to 0 and adds one each second on the main
 * thread, and dispose stops the count so a later startTimer begins again from zero.
 */
package com.drarano.unify.ui.main.setting.draviLix

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.ui.base.BaseViewModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class DraviLixViewModel: BaseViewModel() {
    var timerDisposable: Disposable? = null
    val countdownLiveData = MutableLiveData<Any>()
    val tickLiveData = MutableLiveData<Int>()

    fun startTimer(){
        // A running timer is kept, so a second call neither restarts nor resets the count.
        if (timerDisposable!=null) return
        tickLiveData.value = 0
        // The first tick comes after one second; observeOn runs setValue on the main thread, and
        // the cast relies on the 0 set just above.
        timerDisposable = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS, Schedulers.computation())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { tickLiveData.value = (tickLiveData.value as Int) + 1 },
                { }
            )
    }

    fun dispose(){
        if (timerDisposable?.isDisposed == false){
            timerDisposable?.dispose()
            timerDisposable = null
        }
    }
}
