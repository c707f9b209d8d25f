/*
 * Backs the event page: loadDates builds the strip of recent days and marks those holding events,
 * and fetchEvents loads event rows off the main thread into dateList. Both publish through
 * LiveData on the main thread. disposables5 holds only the event load and is disposed in onCleared
 * before the base class clears its own.
 */
package com.drarano.unify.ui.event.main

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import app.events.DateItem
import app.events.EventInfo
import app.events.EventInfoLoader
import app.time.TimeUtils
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.model.ClipState
import com.drarano.uaprepository.model.EventWithActions
import com.drarano.uaprepository.model.Favorite
import com.drarano.unify.ui.base.BaseViewModel
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date

class EventViewModel(
    openApi: Repository,
    val eventUseCase: () -> Unit,
    val dateRepository: (Any?, Any?, Any?) -> Unit,
    val deviceRepository: () -> Unit,
    private val clipRepository: (Long, String, String, Boolean, Int, String, String, Boolean, Boolean, Int, ClipState) -> Unit,
    val deleteRepository: (Any?, Any?) -> Unit
) : BaseViewModel() {
    var openId = 0
    val dateList = MutableLiveData<List<EventInfo>>()
    val calendarDays = MutableLiveData<List<DateItem>>()
    /**
     * Guards loadDates so two callers cannot build and publish the day list at once.
     */
    val lock = Any()
    var calendarState: DateItem? = null
    var isLoading3: Boolean = false
    /**
     * Kept apart from the base disposables so fetchEvents can clear only its own pending load.
     */
    val disposables5 = CompositeDisposable()
    var lastUpdateMillis = 0L
    /** The largest event list size shown so far; the list scrolls to the top only when it grows. */
    var pageIndex = 0

    fun loadDates(
        eventDates: List<Date>,
        dayNum: Int,
        callbackResult: (List<DateItem>) -> Unit
    ) {
        synchronized(lock) {
            var dateList = mutableListOf<DateItem>()
            // Once days exist, only their event marks are recomputed and dayNum is ignored.
            if (!calendarDays.value.isNullOrEmpty()) {
                calendarDays.value?.forEach { item ->
                    dateList.add(item.copy())
                }
            } else {
                var tmpDates = mutableListOf<Date>()
                val today = Date()
                val dateTime = Calendar.getInstance()
                dateTime.time = today
                tmpDates.add(today)

                // Walks back one day per step: dayNum 3 gives today, yesterday and the day before,
                // and only index 0 (today) is flagged in DateItem's third argument.
                for (count in 1 until dayNum) {
                    dateTime.add(Calendar.DATE, -1)
                    tmpDates.add(dateTime.time)
                }
                dateList = tmpDates.mapIndexed { index, date ->
                    DateItem(date, false, index == 0)
                }.toMutableList()
            }
            // A day is marked when at least one event falls within it.
            dateList.forEach { item ->
                item.isContain = eventDates.any { evt ->
                    TimeUtils.startOfDayMillis(item.date) <= evt.time && evt.time <= TimeUtils.endOfDayMillis(item.date)
                }
            }
            // setValue must run on the main thread, so loadDates has to be called from it.
            calendarDays.setValue(dateList)
        }
    }

    fun checkOut(
        timeStamp: Long,
        solsaLixId: String,
        cloudReceiveUid: String,
        isPinned: Boolean,
        eventType: Int,
        deviceName: String,
        caseName: String,
        isCloudStorage: Boolean,
        isSdCard: Boolean,
        childUid: Int,
        clipState: ClipState
    ) {
        // Passes all eleven arguments through unchanged and in the same order.
        clipRepository(
            timeStamp,
            solsaLixId,
            cloudReceiveUid,
            isPinned,
            eventType,
            deviceName,
            caseName,
            isCloudStorage,
            isSdCard,
            childUid,
            clipState
        )
    }

    @SuppressLint("CheckResult")

    fun fetchEvents(
        evtItems: List<EventWithActions>,
        clipList: List<Favorite>?,
        onError: (String, Int, Int) -> String?,
        onProgress2: (String, Int, Int) -> String?,
        isRefresh: Boolean,
        isLoadMore: Boolean
    ) {

        // Disposing the previous subscription first drops a load still running, so an older result
        // cannot overwrite a newer one.
        disposables5.clear()

        Flowable.fromCallable(EventInfoLoader(evtItems, onProgress2, this, clipList, isLoadMore))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (isRefresh) {
                    dateList.value = result
                }
            }, { error -> error.printStackTrace() })
            .also(disposables5::add)

    }

    override fun onCleared() {
        // dispose rather than clear, so anything added afterwards is disposed at once; super then
        // clears the base disposables.
        disposables5.dispose()
        super.onCleared()
    }
}
