/*
 * Holds the schedules offered for deletion, each wrapped as a selectable item, and lets the screen
 * clear every selection.
 */
package com.drarano.unify.ui.schedule.delete

import androidx.lifecycle.MutableLiveData
import app.schedule.ui.UiSceneItem
import app.media.AppUtils.notifyLiveDataObservers
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.base.BaseViewModel

class ScheduleDeleteViewModel(val scheduleUseCase: () -> Unit) : BaseViewModel() {

    val selectableSchedules: MutableLiveData<List<UiSceneItem>> = MutableLiveData()

    /**
     * Replaces the whole list, wrapping each schedule with the same constructor flags; an empty
     * input gives an empty list.
     */
    fun loadSchedules(uiScenes: List<UiSchedule>) {
        val items = mutableListOf<UiSceneItem>()
        uiScenes.forEach {
            items.add(UiSceneItem(true, false, it))
        }
        selectableSchedules.value = items
    }

    /**
     * Items are changed in place, so observers are notified explicitly. With no list loaded, it
     * returns without notifying.
     */
    fun clearSelection() {
        selectableSchedules.value?.forEach {
            it.isSelect = false
        } ?: return
        selectableSchedules.notifyLiveDataObservers()

    }
}
