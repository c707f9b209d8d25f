/*
 * Holds the V2 multi-zone screen's state: the enabled flag and the device as LiveData, and the
 * mode and motion zone as plain fields no observer hears.
 */
package com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.multizone

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.Setting
import com.drarano.unify.ui.base.BaseViewModel

class MultiZoneMotionDetectionV2ViewModel(private val openApi: Repository) : BaseViewModel() {

    /**
     * Starts false, so observers get a value at once.
     */
    val enabledState = MutableLiveData<Boolean>().apply {
        value = false
    }

    val zoneListState = MutableLiveData<UiDevice>()

    var mode : Setting.ZalreTec.Mode? = null
    var motionZone : Setting.IvaMotionZone ? = null

    /** The repository, where the screen reads whether the multi-zone tutorial was read. */
    val preferences: Repository get() = openApi
}
