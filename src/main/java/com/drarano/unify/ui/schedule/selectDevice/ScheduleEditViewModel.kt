/*
 * Holds the state of the device-selection step of schedule editing: the devices offered, the
 * schedule, the editing flag, the picked devices and the setting being edited.
 */
package com.drarano.unify.ui.schedule.selectDevice

import androidx.lifecycle.MutableLiveData
import app.automation2.UiScheduleSettingDevice
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.base.BaseViewModel

class ScheduleEditViewModel(val repository: Repository, val deviceProvider: (Any?, Any?, Any?, Any?) -> Unit, val callback: () -> Unit) : BaseViewModel(){
    val devicesLiveData = MutableLiveData<List<UiScheduleSettingDevice>>()
    var schedule:UiSchedule? = null
    var isEditing = false
    /**
     * Starts empty, and can be both reassigned and changed in place.
     */
    var selectedDevices = arrayListOf<UiScheduleSettingDevice>()
    var editState: UiScheduleSettingDevice? = null
}
