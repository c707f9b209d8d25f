/*
 * Holds the state of the automation-selection step: the automations offered, the schedule they
 * belong to and the current automation setting. All of these are empty until set from outside.
 */
package com.drarano.unify.ui.schedule.selectAutomation

import androidx.lifecycle.MutableLiveData
import app.automation2.UiScheduleSettingAutomation as ScheduleSettingAutomation
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.base.BaseViewModel
import ui.schedule.selectautomation.SelectAutomationInfo

class ScheduleSelectAutomatiomViewModel(val confirmCallback: (Any?, Any?, Any?, Any?) -> Unit, val callback: () -> Unit) : BaseViewModel(){
    val automationsLiveData = MutableLiveData<List<SelectAutomationInfo>>()
    var schedule:UiSchedule? = null

    var automationState: ScheduleSettingAutomation? = null

}
