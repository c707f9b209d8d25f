/*
 * Holds six untyped LiveData values for the night vision settings, with no initial values and no
 * methods, so observers get nothing until a value is set.
 */
package com.drarano.unify.ui.main.setting.autoColorNightVision

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel

class AutoColorNightVisionViewModel : BaseViewModel() {
    val nightModeLiveData = MutableLiveData<Any>()
    val sensitivityLiveData = MutableLiveData<Any>()
    val startTimeLiveData = MutableLiveData<Any>()
    val endTimeLiveData = MutableLiveData<Any>()
    val thresholdLiveData = MutableLiveData<Any>()
    val statusLiveData = MutableLiveData<Any>()
}
