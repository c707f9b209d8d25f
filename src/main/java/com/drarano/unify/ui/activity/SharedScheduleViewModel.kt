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
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import utils.filterWith

class SharedScheduleViewModel(val repository: Repository) : BaseViewModel() {
    val scheduleLiveData = MutableLiveData<List<UiSchedule>>()

    /**
     * Fixed tag strings; anything matching on them must use the same text.
     */
    val deviceTypeTag = "DEVICE_TYPE"
    val automationTypeTag = "AUTOMATION_TYPE"

    val disposables4 = ValueTrackingLiveData<Any?>()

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
        return ArrayList(items)
    }

    fun deleteSchedule(scheduleId: String?) {
        // A null id is sent to the repository as an empty string.
        val deleted = repository.deleteSchedule(scheduleId ?: "")
        // Only ViewModelTask variant 1 runs when the deletion completes.
        disposables.add(
            deleted.map(AddEventFilters(this, 10))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(AddEventFilters(this, 11))
                .doOnComplete(ViewModelTask(this, 1))
                .subscribe(AddEventFilters(this, 12), AddEventFilters(this, 13))
        )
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
            val workaroundRule = ArrayList(filterWith(it.workaroundRule, EventFilter(removeAt, 2)))

            // The copy is saved; scheduleLiveData keeps the old item until a later update.
            it.copy(workaroundRule = workaroundRule)
                .let { updated ->
                    val schedule = UiSchedule.toSchedule(updated) ?: return
                    this.saveSchedule(schedule = schedule)
                }
        }
    }

    fun saveSchedule(schedule: Schedule) {
        disposables.add(
            repository.setSchedule(schedule).flatMap(DispatchingCallback(schedule, 25, this))
                .map(AddEventFilters(this, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(AddEventFilters(this, 2))
                .subscribe(AddEventFilters(this, 3), AddEventFilters(this, 4))
        )
    }

    fun loadDevices() {
        // Retry count and delay come from the base view model's maxRetries and retryDelayMillis.
        disposables.add(
            repository.getAllDeviceInfo()
                .map(AddEventFilters(this, 0))
                .flatMap(AddEventFilters(this, 6))
                .map(AddEventFilters(this, 7))
                .retryWhen(RetryWithDelay2(maxRetries, retryDelayMillis))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AddEventFilters(this, 8), AddEventFilters(this, 9))
        )
    }
}
