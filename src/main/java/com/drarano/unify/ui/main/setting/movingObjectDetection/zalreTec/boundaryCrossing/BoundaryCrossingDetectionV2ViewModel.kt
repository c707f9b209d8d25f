package com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.boundaryCrossing

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.Setting
import com.drarano.unify.ui.base.BaseViewModel

class BoundaryCrossingDetectionV2ViewModel(
    private val openApi: Repository
) : BaseViewModel() {

    /** The repository, as the boundary screen's tutorial check reads it. */
    val repository: Repository get() = openApi
    // The crossing direction the user picked for the line, and the device whose border is edited.
    val lineState = MutableLiveData<Setting.IvaVirtualBorder.Mode?>()
    val directionState = MutableLiveData<UiDevice?>()
    /**
     * Nothing in this class assigns it, so it stays null until set from outside.
     */
    var mode : Setting.ZalreTec.Mode? = null
}
