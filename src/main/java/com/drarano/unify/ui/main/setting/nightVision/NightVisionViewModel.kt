/*
 * Holds two untyped LiveData values, a mode and a level, with no logic.
 */
package com.drarano.unify.ui.main.setting.nightVision

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.ui.base.BaseViewModel

class NightVisionViewModel: BaseViewModel() {
    val modeLiveData = MutableLiveData<Any>()
    val levelLiveData = MutableLiveData<Any>()
}
