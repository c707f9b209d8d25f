/*
 * Exposes navigation callbacks for choosing the schedule type, plus string keys naming the device
 * and automation types.
 */
package com.drarano.unify.ui.schedule.selectType

import com.drarano.unify.ui.base.BaseViewModel

class ScheduleSelectTypeViewModel(val deviceNavigator: () -> Unit, val automationNavigator: () -> Unit, val typeNavigator: () -> Unit): BaseViewModel() {
    val deviceTypeKey = "DEVICE_TYPE"
    val automationTypeKey = "AUTOMATION_TYPE"
}
