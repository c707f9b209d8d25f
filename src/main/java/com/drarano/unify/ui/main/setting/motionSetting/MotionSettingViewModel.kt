/*
 * Holds the motion settings screen's state as LiveData, each starting unset, plus a plain device
 * field whose changes no observer hears about.
 */
package com.drarano.unify.ui.main.setting.motionSetting

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class MotionSettingViewModel : BaseViewModel() {
    var device: UiDevice? = null

    /**
     * motionSwitchState returns this same object, so a value posted under either name reaches both
     * sets of observers.
     */
    val motionEnabledState = MutableLiveData<Boolean>()

    val motionSensitivityState = MutableLiveData<Int>()

    val motionRegionState = MutableLiveData<Any>()

    val motionScheduleState = MutableLiveData<Any>()

    val motionActionState = MutableLiveData<Any>()

    /** The states under the names the motion screen's observers read them by. */
    val motionMaskState get() = motionRegionState
    val motionSwitchState get() = motionEnabledState
    val autoTrackingState get() = motionActionState
}
