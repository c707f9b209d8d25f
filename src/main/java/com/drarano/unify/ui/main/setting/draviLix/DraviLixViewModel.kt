package com.drarano.unify.ui.main.setting.draviLix

import P9.d_2

import R9.b_2

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.ui.base.BaseViewModel

import ga.c_2

import java.util.concurrent.TimeUnit

class DraviLixViewModel: BaseViewModel() {
    var timerDisposable: c_2? = null
    val countdownLiveData = MutableLiveData<Any>()
    val tickLiveData = MutableLiveData<Any>()

    fun startTimer(){
        // Only one timer is held at a time; a second call while one exists does nothing.
        if (timerDisposable!=null) return
        // The count restarts at 0, and each callback adds one to it.
        tickLiveData.value = 0
        val observer = c_2(
            { tickLiveData.value = (tickLiveData.value as Int) + 1 },
            { }
        )
        d_2.j(1000, 1000, TimeUnit.MILLISECONDS, ma.f_2.b)
            .p(ma.f_2.c)
            .l(b_2.a())
            .m(observer)
        timerDisposable = observer
    }

    fun dispose(){
        if (!timerDisposable?.h()!!){
            timerDisposable?.let { ha.f_2.a(it) }
            // Clearing the field lets startTimer start a new timer.
            timerDisposable = null
        }
    }
}
