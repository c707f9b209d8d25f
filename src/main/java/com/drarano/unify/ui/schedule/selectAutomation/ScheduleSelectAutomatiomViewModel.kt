package com.drarano.unify.ui.schedule.selectAutomation

import androidx.lifecycle.MutableLiveData
import app.automation2.UiScheduleSettingAutomation as ScheduleSettingAutomation
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.base.BaseViewModel

class ScheduleSelectAutomatiomViewModel(private val deviceRepository: (Any?, Any?, Any?, Any?) -> Unit, private val callback: () -> Unit) : BaseViewModel(){
    /**
     * Typed as Any, so observers must cast whatever value they receive.
     */
    val automationsLiveData = MutableLiveData<Any>()
    var schedule:UiSchedule? = null

    var automationState: ScheduleSettingAutomation? = null

}
