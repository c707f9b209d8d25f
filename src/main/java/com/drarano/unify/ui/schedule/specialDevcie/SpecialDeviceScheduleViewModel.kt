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

    /** Opens the edit page of the schedule with this scene id (the title's tap). */
    fun sceneCallback(sceneId: String) = scheduleRepository(sceneId)

    /** Opens the calendar page of one rule of the schedule. */
    fun openCalendar(sceneId: String, canEditName: Boolean, entry: Any?, idx: Int?) = deviceRepository(sceneId, canEditName, entry, idx)
}
