/*
 * Holds the state of the schedule calendar screen: the chosen device or automation, the schedule
 * being edited and its name. setScheduleName reads isDeviceSchedule and the selected device or
 * automation, so set those first.
 */
package com.drarano.unify.ui.schedule.calendar

import com.drarano.uaprepository.Repository
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.base.BaseViewModel
import java.util.Random

class ScheduleCalendarViewModel(val repository: Repository, val resourceProvider: () -> Unit, val callback: () -> Unit) : BaseViewModel(){
    var selectedDevice:UiDevice? = null
    var selectedId:Int? = null
    var schedule:UiSchedule? = null
    var editing = false
    /**
     * An empty input falls back to the selected target's name. For example, "" with
     * isDeviceSchedule true and a device named "Lamp" gives "Lamp"; a null target gives "".
     */
    fun setScheduleName(mScheduleName: String) {
        scheduleName = if(mScheduleName == "") {
            if(isDeviceSchedule) {
                selectedDevice?.name ?:""
            }else {
                selectedAutomation?.name ?: ""
            }
        }else {
             mScheduleName
        }
    }

    /**
     * Renamed on the JVM so the property's setter doesn't clash with the setScheduleName(String)
     * function.
     */
    @set:JvmName("assignScheduleName")
    var scheduleName:String = ""
    var selectedAutomation: UiAutomation? = null

    companion object {
        /**
         * Builds a 9-character id, each character drawn uniformly from the 62 letters and digits.
         */
        fun generateRandomId(): String {
            val allowedChars = "abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            val random = Random()
            var scheduleId = ""
            for (i in 0 until 9) {
                scheduleId += allowedChars[random.nextInt(allowedChars.length)]
            }
            return scheduleId
        }
    }

    var isDeviceSchedule = true
}
