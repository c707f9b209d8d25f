package com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.boundaryCrossing

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.Setting
import com.drarano.unify.ui.base.BaseViewModel

class BoundaryCrossingDetectionViewModel(
    private val openApi: Repository
) : BaseViewModel() {
    /**
     * Both start with no value, so observers get nothing until the first post.
     */
    // The crossing direction the user picked for the line, and the device whose border is edited.
    val lineState = MutableLiveData<Setting.IvaVirtualBorder.Mode?>()
    val directionState = MutableLiveData<UiDevice?>()
}
