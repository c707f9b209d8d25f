/*
 * Builds the UiSchedule list from server schedules and writes edits and deletions back. Each
 * request is an Rx chain of numbered ScheduleViewModelCallback steps that runs on the io
 * scheduler, reports on the main thread and is kept in the base disposables. loadDevices reads all
 * device info and goes on to a schedule, retrying the whole chain on errors. convertSchedule hands
 * scheduleRules and removeDuplicates to UiSchedule.fromSchedule, so a conversion can start server
 * deletions. removeRule edits one schedule's rules and passes the result to saveSchedule.
 */
package com.drarano.unify.ui.activity

import changepassword.ViewModelTask

import androidx.lifecycle.MutableLiveData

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

import com.drarano.uaprepository.utils.RetryWithDelay
import io.reactivex.rxjava3.core.Observable
import app.media.ValueTrackingLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class SharedScheduleViewModel(val repository: Repository) : BaseViewModel() {
    val scheduleLiveData = MutableLiveData<List<UiSchedule>>()

    val deviceTypeTag = "DEVICE_TYPE"
    val automationTypeTag = "AUTOMATION_TYPE"

    val disposables4 = ValueTrackingLiveData<Any?>()

    /**
     * Passed by reference as deviceList to every convertSchedule call, so its contents at that
     * moment are what fromSchedule sees.
     */
    val scheduleRules = ArrayList<DeviceInfo>()

    fun convertSchedule(schedule: Schedule): ArrayList<UiSchedule> {
        val items = UiSchedule.fromSchedule(
            schedule,
            null,
            deviceList = scheduleRules,
            duplicateDetector = ::removeDuplicates,
        )
        return ArrayList(items)
    }

    fun deleteSchedule(scheduleId: String?) {
        // A null id is sent as an empty string rather than skipping the request.
        val deleted = repository.deleteSchedule(scheduleId ?: "")
        // Only ViewModelTask variant 1 runs when the deletion completes.
        disposables.add(
            deleted.map(ScheduleViewModelCallback(this, 10))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ScheduleViewModelCallback(this, 11))
                .doOnComplete(ViewModelTask(this, 1))
                .subscribe(ScheduleViewModelCallback(this, 12), ScheduleViewModelCallback(this, 13))
        )
    }

    fun hasScheduleForScene(sceneId: String): Boolean {
        // Matches automationSceneId, not sceneId as removeRule does; a null list gives false.
        return scheduleLiveData.value?.firstOrNull { it.automationSceneId == sceneId } != null
    }

    fun removeRule(
        removeAt: Int,
        sceneId: String?,
    ) {
        // Only the first schedule with this sceneId is edited; if none matches, nothing is saved.
        val uiSchedule = scheduleLiveData.value
            ?.firstOrNull { it.sceneId == sceneId }

        uiSchedule?.let {
            // A rule is dropped only when EventFilter returns true; a false or null result keeps
            // it.
            val workaroundRule = ArrayList(it.workaroundRule.filterNot { rule -> EventFilter(removeAt, 2)(rule) == true })

            // copy leaves the schedule held in scheduleLiveData unchanged; only the saved copy
            // loses the rule.
            it.copy(workaroundRule = workaroundRule)
                .let { updated ->
                    val schedule = UiSchedule.toSchedule(updated) ?: return
                    // If toSchedule gives null, the return above exits removeRule altogether and
                    // this save is skipped.
                    this.saveSchedule(schedule = schedule)
                }
        }
    }

    fun saveSchedule(schedule: Schedule) {
        // ScheduleViewModelCallback variant 1 maps what DispatchingCallback returns, and variant 2
        // runs on subscription, before any result arrives.
        disposables.add(
            repository.setSchedule(schedule).flatMap { DispatchingCallback(schedule, 25, this).apply(it) as Observable<Schedule> }
                .map(ScheduleViewModelCallback(this, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ScheduleViewModelCallback(this, 2))
                .subscribe(ScheduleViewModelCallback(this, 3), ScheduleViewModelCallback(this, 4))
        )
    }

    /**
     * retryWhen follows every mapping step, so an error from any of them resubscribes from
     * getAllDeviceInfo, not only a failed device request.
     */
    fun loadDevices() {
        // Retry count and delay come from the base view model's maxRetries and retryDelayMillis.
        disposables.add(
            repository.getAllDeviceInfo()
                .map(ScheduleViewModelCallback(this, 0))
                .toObservable()
                .flatMap { ScheduleViewModelCallback(this, 6).apply(it) as Observable<Schedule> }
                .map(ScheduleViewModelCallback(this, 7))
                .retryWhen(RetryWithDelay(maxRetries, retryDelayMillis))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScheduleViewModelCallback(this, 8), ScheduleViewModelCallback(this, 9))
        )
    }

    /**
     * Schedules that fromSchedule found twice are deleted on the server, one after another.
     */
    private fun removeDuplicates(duplicates: List<UiSchedule>) {
        // Each duplicate goes through ScheduleViewModelCallback variant 14; results and errors
        // reach variants 12 and 13, the same handlers deleteSchedule uses.
        disposables.add(
            Observable.fromIterable(duplicates)
                .concatMap { ScheduleViewModelCallback(this, 14).apply(it) as Observable<Schedule> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScheduleViewModelCallback(this, 12), ScheduleViewModelCallback(this, 13))
        )
    }
}
