package com.drarano.unify.ui.schedule.specialDevcie

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel

    class SpecialDeviceScheduleViewModel(private val deviceRepository: (Any?, Any?, Any?, Any?) -> Unit,  private val scheduleRepository: (action: Any)-> Unit): BaseViewModel(){
    /**
     * Untyped LiveData; observers cast values to the type they expect.
     */
    val devicesLiveData = MutableLiveData<Any>()

    /** The device schedules under the name SpecialDeviceScheduleFragment observes them by. */
    val deviceSchedules get() = devicesLiveData
}
