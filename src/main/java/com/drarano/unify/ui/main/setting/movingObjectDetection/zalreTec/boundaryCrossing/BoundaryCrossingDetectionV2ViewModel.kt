package com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.boundaryCrossing

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.Setting
import com.drarano.unify.ui.base.BaseViewModel

class BoundaryCrossingDetectionV2ViewModel(
    private val openApi: Repository
) : BaseViewModel() {
    val lineState = MutableLiveData<Any>()
    val directionState = MutableLiveData<Any>()
    /**
     * Nothing in this class assigns it, so it stays null until set from outside.
     */
    var mode : Setting.ZalreTec.Mode? = null
}
