package com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.boundaryCrossing

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

class BoundaryCrossingDetectionViewModel(
    private val openApi: Repository
) : BaseViewModel() {

    /** The repository, as the boundary screen's tutorial check reads it. */
    val repository: Repository get() = openApi
    /**
     * Both start with no value, so observers get nothing until the first post.
     */
    val lineState = MutableLiveData<Any>()
    val directionState = MutableLiveData<Any>()
}
