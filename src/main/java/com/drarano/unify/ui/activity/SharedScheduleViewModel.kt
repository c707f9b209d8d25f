package com.drarano.unify.ui.activity

import changepassword.ViewModelTask

import androidx.lifecycle.MutableLiveData

import callbacks.AddEventFilters
import app.automation2.EventFilter
import app.automation2.ScheduleViewModelCallback

import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.deleteSchedule
import com.drarano.uaprepository.getAllDeviceInfo
import com.drarano.uaprepository.setSchedule
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.Schedule
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.base.BaseViewModel

import app.ui.callbacks.DispatchingCallback

import app.media.RetryWithDelay2
import app.media.ValueTrackingLiveData
import utils.filterWith

class SharedScheduleViewModel(val repository: Repository) : BaseViewModel() {
    val scheduleLiveData = MutableLiveData<List<UiSchedule>>()

    /**
     * Fixed tag strings; anything matching on them must use the same text.
     */
    val deviceTypeTag = "DEVICE_TYPE"
    val automationTypeTag = "AUTOMATION_TYPE"

    val disposables4 = ValueTrackingLiveData()

    val scheduleRules = ArrayList<DeviceInfo>()

    /**
     * Uses scheduleRules as it is at call time; rules added later are not reflected in the
     * returned list.
     */
    fun convertSchedule(schedule: Schedule): ArrayList<UiSchedule> {
        val items = UiSchedule.fromSchedule(
            schedule,
            null,
            deviceRuleList = scheduleRules,
            onItemClick = ScheduleViewModelCallback(this, 0),
        )
        return qa.g.I0(items)
    }

    fun deleteSchedule(scheduleId: String?) {
        // A null id is sent to the repository as an empty string.
        val deleted = repository.deleteSchedule(scheduleId ?: "")
        val observeOn = aa.c0_2(deleted, AddEventFilters(this, 10), 0)
            .p(ma.f_2.c)
            .l(R9.b_2.a())
        val withSubscribe = aa.D_2(observeOn, AddEventFilters(this, 11))
        val emptyConsumer = W9.f_2.d
        // Both consumer slots are empty; only ViewModelTask variant 1 runs in this stage.
        val observable = aa.B_2(withSubscribe, emptyConsumer, emptyConsumer, ViewModelTask(this, 1))
        val observer = ga.c_2(AddEventFilters(this, 12), AddEventFilters(this, 13))
        observable.m(observer)
        compositeDisposable.a(observer)
    }

    /**
     * Matches on automationSceneId, whereas removeRule matches on sceneId.
     */
    fun hasScheduleForScene(sceneId: String): Boolean {
        return scheduleLiveData.value?.firstOrNull { it.automationSceneId == sceneId } != null
    }

    fun removeRule(
        removeAt: Int,
        sceneId: String?,
    ) {
        val uiSchedule = scheduleLiveData.value
            ?.firstOrNull { it.sceneId == sceneId }

        // Nothing happens when no schedule has this sceneId.
        uiSchedule?.let {
            val workaroundRule = qa.g.I0(filterWith(it.workaroundRule, EventFilter(removeAt, 2)))

            // The copy is saved; scheduleLiveData keeps the old item until a later update.
            it.copy(workaroundRule = workaroundRule)
                .let { updated ->
                    val schedule = UiSchedule.toSchedule(updated) ?: return
                    this.saveSchedule(schedule = schedule)
                }
        }
    }

    fun saveSchedule(schedule: Schedule) {
        val saved = repository.setSchedule(schedule).h(DispatchingCallback(schedule, 25, this))
        val observeOn = aa.c0_2(saved, AddEventFilters(this, 1), 0)
            .p(ma.f_2.c)
            .l(R9.b_2.a())
        val observable = aa.D_2(observeOn, AddEventFilters(this, 2))
        val observer = ga.c_2(AddEventFilters(this, 3), AddEventFilters(this, 4))
        observable.m(observer)
        compositeDisposable.a(observer)
    }

    fun loadDevices() {
        val allDeviceInfo = repository.getAllDeviceInfo()
        val devices = aa.c0_2(allDeviceInfo, AddEventFilters(this, 0), 0).h(AddEventFilters(this, 6))
        val mapped = aa.c0_2(devices, AddEventFilters(this, 7), 0)
        // Retry count and delay come from retryCount and retryDelay.
        val retry = RetryWithDelay2(retryCount, retryDelay)
        val observable = aa.c0_2(mapped, retry, 1)
            .p(ma.f_2.c)
            .l(R9.b_2.a())
        val observer = ga.c_2(AddEventFilters(this, 8), AddEventFilters(this, 9))
        observable.m(observer)
        compositeDisposable.a(observer)
    }
}
