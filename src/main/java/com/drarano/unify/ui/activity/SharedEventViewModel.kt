/*
 * Loads events, favourites, story board thumbnails and calendar data from the Repository for the
 * event screens, and publishes them to LiveData. Most requests run on the io scheduler and deliver
 * on the main thread. Each event list goes through selectMyEvents, which uses eventMetas to drop
 * removed events and mark viewed actions. deleteEvent and markEventViewed replace eventMetas and
 * then re-run selectMyEvents on the list already shown. pendingDates records the days already
 * loaded, so splitNewDates only requests new ones. loadEventDates and both range loaders share
 * eventRangeDisposable, so starting any of them cancels the one still running.
 */
package com.drarano.unify.ui.activity

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.LiteCfg
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.addFavorite
import com.drarano.uaprepository.deleteEvent
import com.drarano.uaprepository.getConfigDeviceList
import com.drarano.uaprepository.getEventDate
import com.drarano.uaprepository.getFavoriteList
import com.drarano.uaprepository.getMyEventWithActionsByTimestamp
import com.drarano.uaprepository.getMyEventRangeStream
import com.drarano.uaprepository.getMyEventRangeUBI
import com.drarano.uaprepository.getOneDayEvent
import com.drarano.uaprepository.model.EventMeta
import com.drarano.uaprepository.model.EventWithActions
import com.drarano.uaprepository.model.Favorite
import com.drarano.uaprepository.model.MyAction
import com.drarano.uaprepository.observeEventByTimestamp
import com.drarano.uaprepository.queryStoryBoard
import com.drarano.uaprepository.readFavorite
import com.drarano.uaprepository.removeFavorite
import com.drarano.uaprepository.utils.containBy
import com.drarano.uaprepository.viewedEvent
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import app.device2.DeviceManager
import app.automation2.UiEventFilter
import app.automation2.EventViewModelHandler
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.Timed
import app.media.PhotoCache
import app.media.ValueTrackingLiveData
import app.time.TimeUtils
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Most subscriptions go into BaseViewModel's disposables. Story board loads go into
 * storyBoardDisposables instead, and the subscriptions from loadEventDates, loadEventRange and
 * loadEventRangeByStream are held only in eventRangeDisposable.
 */
class SharedEventViewModel(
    val openApi: Repository,
    private val devManager: DeviceManager,
    val imageManager: PhotoCache
) : BaseViewModel() {
    /**
     * Passed to getEventDate by loadEventDates and loadMonthSummary, and exposed unchanged as
     * dayRange.
     */
    private val eventTypeId = 31
    val eventDatesLiveData = MutableLiveData<List<Date>>()
    /**
     * Holds the newest observeEventsByDate subscription, which the next call disposes first, so
     * only one day's event stream updates eventWithActionsLiveData at a time.
     */
    private var currentDisposable: Disposable? = null
    val eventWithActionsLiveData = MutableLiveData<List<EventWithActions>>()
    val eventActionsLiveData = MutableLiveData<List<MyAction>>()
    val favoriteEventsLiveData = MutableLiveData<List<EventWithActions>>()

    val calendarStateLiveData = MutableLiveData<UiEventFilter>()
    val favoritesLiveData = MutableLiveData<List<Favorite>>()
    /**
     * Cleared at the start of selectClipActions and queueFavoriteStoryBoards, which cancels story
     * board queries still pending for the previously visible rows.
     */
    val storyBoardDisposables = CompositeDisposable()
    val clipDisposables = CompositeDisposable()
    /**
     * Set to true each time a story board is found cached or finishes downloading; observers
     * redraw on that signal rather than on a changed value.
     */
    val storyBoardReadyState = ValueTrackingLiveData<Boolean>()
    /** storyBoardReadyState under the name the filtered list's snapshot uploads set it by: the list redraws its thumbnails. */
    val refreshRequested get() = storyBoardReadyState
    val rangeEventsLiveData = MutableLiveData<List<EventWithActions>>()
    /**
     * Cache folder for story boards and playback thumbnails in imageManager; loadStoryBoard checks
     * it before querying.
     */
    private val eventQueryId = "cnvr"
    /**
     * Lock on the list itself when reading or writing it, because deleteEvent and markEventViewed
     * replace it inside an io-thread map.
     */
    val eventMetas = mutableListOf<EventMeta>()

    val loadingLiveData = MutableLiveData<Boolean>()
    /**
     * Days already loaded, guarded by its own monitor. It starts empty, and resetRequestedDates
     * sets it to today. loadMonthSummary and the range loaders add days only after a successful
     * response.
     */
    private val pendingDates = mutableListOf<Date>()

    private var eventsByDateDisposable: Disposable? = null
    private var eventRangeDisposable: Disposable? = null
    /**
     * None of the loaders here assign this. clearRangeEvents only disposes whatever other code
     * stored in it.
     */
    var rangeEventsDisposable: Disposable? = null

    // The names the event list screen (app.events.EventListFragment) reads this state under.
    val repository: Repository get() = openApi
    val dayRange: Int get() = eventTypeId
    val requestedDates: MutableList<Date> get() = pendingDates

    // Resets the loaded-day set to today only, under its lock.
    fun resetRequestedDates() = synchronized(pendingDates) {
        pendingDates.clear()
        pendingDates.add(Date())
    }

    // Replaces the metas under their lock, as selectMyEvents reads them on another thread.
    fun replaceEventMetas(metas: List<EventMeta>) = synchronized(eventMetas) {
        eventMetas.clear()
        eventMetas.addAll(metas)
    }
    var eventDateRequest: Disposable?
        get() = eventRangeDisposable
        set(value) { eventRangeDisposable = value }
    var eventRequest: Disposable?
        get() = eventsByDateDisposable
        set(value) { eventsByDateDisposable = value }

    /**
     * With no filter yet, creates one holding only the two counts; otherwise copies the current
     * filter so its other fields survive.
     */
    fun updateCalendarCounts(scheduled: Int, unscheduled: Int) {
        calendarStateLiveData.value = calendarStateLiveData.value?.copy(
            scheduleCnt = scheduled,
            unscheduleCnt = unscheduled
        ) ?: UiEventFilter(scheduleCnt = scheduled, unscheduleCnt = unscheduled)
    }

    /** Sets the filter's time range in minutes of the day; 0 to 0 is no range. */
    fun setTimeRange(startMinutes: Int, endMinutes: Int) {
        calendarStateLiveData.value = calendarStateLiveData.value?.copy(
            startMinutes = startMinutes,
            endMinutes = endMinutes
        ) ?: UiEventFilter(startMinutes = startMinutes, endMinutes = endMinutes)
    }

    /** Clears the event filters (devices, event and record types, time range and counts); the selected date stays. */
    fun reset() {
        calendarStateLiveData.value = UiEventFilter(date = calendarStateLiveData.value?.date ?: Date())
    }

    /**
     * Unlike updateCalendarCounts, this does nothing while the filter is still null.
     */
    fun clearCalendarMaps() {
        calendarStateLiveData.value = calendarStateLiveData.value?.copy(
            scheduleCnt = 0,
            unscheduleCnt = 0,
            scheduleMap = mutableMapOf(),
            unscheduleMap = mutableMapOf(),
            motionMap = mutableMapOf()
        )
    }

    /**
     * Checks whether the thumbnail of the device at the given timestamp is cached.
     */
    fun hasCachedImage(myDevice: UiDevice, timestamp: Long): Boolean {
        // The key is solsaLixNo, uid, an underscore and timestamp, concatenated in the folder
        // named solsaLixNo. For example, "S1", 3 and 99 give "S13_99" in folder "S1".
        val queryId = myDevice.solsaLixNo
        val cacheId = myDevice.solsaLixNo + myDevice.uid + "_" + timestamp
        return imageManager.hasFile(cacheId, queryId)
    }

    /**
     * Drops removed events and their unsupported actions, and marks viewed actions.
     */
    fun selectMyEvents(events: List<EventWithActions>): ArrayList<EventWithActions> {
        val newEventMap = ArrayList<EventWithActions>()
        // Only the first meta of each type is used. A missing meta means no removals or no viewed
        // marks.
        val newStamp = synchronized(eventMetas) { eventMetas.find { it.type == "remove" }?.data } ?: emptyList()
        val oldStamp = synchronized(eventMetas) { eventMetas.find { it.type == "view" }?.data } ?: emptyList()
        for (eventWithActionsResult in events) {
            val event = eventWithActionsResult.event
            val cacheId = event.timestamp
            // An event is dropped when a remove meta starts exactly at its timestamp or spans it.
            // With startTs 1000 and endTs 2000, both ends included, an event at 1500 is skipped.
            val remove = newStamp.containBy { it?.startTs == cacheId }
            if (remove) continue
            if (newStamp.any { cacheId in it.startTs..it.endTs }) continue
            // Actions of any type other than 22 stay. A type 22 action stays only for SD with
            // continueRecording 0, or for CLOUD or HDD; an SD action with continueRecording 1 is
            // dropped.
            val actions = eventWithActionsResult.actions.filter { action ->
                action.type != 22 || (action.type == 22 &&
                        ((action.streamType == UiDevice.StreamType.SD.value && action.continueRecording == 0) ||
                                action.streamType == UiDevice.StreamType.CLOUD.value ||
                                action.streamType == UiDevice.StreamType.HDD.value))
            }
            // update watched flag
            for (action in actions) {
                // Sets isViewed on the same action objects the caller passed in, since filter
                // keeps references; a match needs both solsalixId and timestamp.
                for (viewed in oldStamp) {
                    if (action.solsalixId == viewed.solsalixNo && action.timestamp == viewed.startTs) {
                        action.isViewed = true
                    }
                }
            }
            // Events whose actions were all filtered out are still added with an empty list.
            // loadMyEvents removes such events, but observeEventsByDate keeps them.
            newEventMap.add(EventWithActions(event, actions))
        }
        return newEventMap
    }

    fun loadEventDates() {
        // Dispose existing range
        if (eventRangeDisposable?.isDisposed == false) {
            eventRangeDisposable?.dispose()
            eventRangeDisposable = null
        }
        // Resets the loaded days to today, so later range loads request every other day again.
        resetRequestedDates()
        eventRangeDisposable = openApi.getEventDate(eventTypeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { eventDatesLiveData.value = it },
                { loadingLiveData.value = false }
            )
    }

    fun observeEventsByDate(date: Date) {
        val start = TimeUtils.eventStamp(date)
        val end = TimeUtils.lastSecond(date)
        // Posts loading false on each emission and drops the interval that timeInterval attached,
        // keeping only the list.
        val unwrapTimed = { timed: Timed<List<EventWithActions>> ->
            loadingLiveData.postValue(false)
            timed.value()
        }

        // Disposed before the new query starts, so a slower stream for the previous date cannot
        // overwrite the new day's list.
        currentDisposable?.dispose()
        // Events older than 90 days are not loaded
        val maxMonthly = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(90)
        // The start is clamped against a millisecond clock, so dates more than 90 days back only
        // load from the 90-day mark. If the whole day is older than that, fromEvent exceeds end.
        val fromEvent = start.coerceAtLeast(maxMonthly)
        val disposable = openApi.observeEventByTimestamp(fromEvent, end)
            .timeInterval(TimeUnit.SECONDS, Schedulers.computation())
            .map(unwrapTimed)
            .map { selectMyEvents(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { eventWithActionsLiveData.value = it },
                { loadingLiveData.value = false }
            )
        eventsByDateDisposable = disposable
        disposables.add(disposable)
        currentDisposable = eventsByDateDisposable

        // A separate request for the same day, which the repository reports through the two
        // callbacks. Loading true and false are posted from its callbacks, so the flag can come
        // from either subscription.
        disposables.add(
            openApi.getOneDayEvent(
                date,
                { loadingLiveData.postValue(true) },
                { loadingLiveData.postValue(false) }
            )
        )
    }

    fun deleteEvent(timestamp: Long, fromTimestamp: Long) {
        disposables.add(
            openApi.deleteEvent(timestamp, fromTimestamp)
                .map { metas ->
                    replaceEventMetas(metas)
                    metas
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { eventWithActionsLiveData.value = selectMyEvents(eventWithActionsLiveData.value ?: emptyList()) },
                    { error -> error.printStackTrace() }
                )
        )
    }

    fun loadThumbnail(
        queryId: String,
        timestamp: Long,
        ivThumbnail: ImageView,
        isPlayback: Boolean
    ) {
        // Playback keys use the raw timestamp; other keys divide it by 1000 with integer division.
        // For example, queryId "ABCDEFGH12" and timestamp 5000123 give "ABCDEFGH12_5000".
        val cacheId = if (isPlayback) {
            queryId + "_" + timestamp
        } else queryId + "_" + timestamp / 1000
        // queryId must have at least 8 characters, or substring throws. For the example above the
        // folder is "ABCDEFGH".
        val folder = if (isPlayback) eventQueryId else queryId.substring(0..7)
        if (imageManager.hasFile(cacheId, folder)) {
            imageManager.showPhoto(ivThumbnail, cacheId, folder)
        } else {
            // On a cache miss the placeholder is set as the view's background, not its image.
            val resId = R.drawable.ic_image_placeholder
            ivThumbnail.setBackgroundResource(resId)
        }
    }

    fun loadStoryBoard(timestamp: Long, solsalixId: String) {
        // solsalixId may already carry ".uid" from the callers below, so the key becomes for
        // example "A.3_1000".
        val cacheId = "${solsalixId}_$timestamp"
        // A cached story board signals readiness at once, with no query and no entry in
        // storyBoardDisposables.
        if (!imageManager.hasFile(cacheId, eventQueryId)) {
            storyBoardDisposables.add(
                openApi.queryStoryBoard(solsalixId, timestamp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { storyBoardReadyState.value = true },
                        { error -> error.printStackTrace() }
                    )
            )
        } else storyBoardReadyState.value = true
    }

    /** [selectClipActions] with the filter screen's ActionFunction, whose kind 0 answers whether the clip's plan expired. */
    fun selectClipActions(firstIndex: Int, lastIndex: Int, cmpClip: app.checkout.ActionFunction) =
        selectClipActions(firstIndex, lastIndex) { subsUid, timestamp -> cmpClip(subsUid, timestamp) == true }

    fun selectClipActions(
        firstIndex: Int,
        lastIndex: Int,
        cmpClip: (subsUid: String, timestamp: Long) -> Boolean
    ) {
        // Clearing first means only the rows in the new index range keep pending downloads.
        storyBoardDisposables.clear()
        val result = mutableListOf<MyAction>()
        val events = eventWithActionsLiveData.value
        if (events != null) {
            for (i in firstIndex..lastIndex) {
                // Indexes outside the current list are skipped, so a stale range from the list
                // view is harmless. If firstIndex is greater than lastIndex, nothing is collected.
                if (i >= events.size || i < 0) continue
                val actionsResult = events[i].actions
                // Only type 22 actions with a positive clipState and streamType 2 are candidates
                // for story boards.
                val actions = actionsResult.filter { action ->
                    action.type == 22 && action.clipState > 0 && action.streamType == 2
                }
                result.addAll(actions)
            }
        }
        for (MyCameraResult in result) {
            // cmpClip decides, per subscriber uid and timestamp, whether to fetch the story board.
            val cmpCamera = cmpClip(MyCameraResult.subsUid, MyCameraResult.timestamp)
            if (cmpCamera) {
                val subsUidResult = MyCameraResult.uid
                // A positive uid gives "solsalixId.uid", otherwise the bare solsalixId is the key.
                val cacheId = if (subsUidResult > 0) {
                    "${MyCameraResult.solsalixId}.${MyCameraResult.uid}"
                } else MyCameraResult.solsalixId
                loadStoryBoard(MyCameraResult.timestamp, cacheId)
            }
        }
    }

    /**
     * On success the favourites are reloaded before the callback runs. On error only
     * callback(false) is called.
     */
    fun addFavorite(cacheId: String, timestamp: Long, solsalixId: String, callback: (Boolean) -> Unit) {
        disposables.add(
            openApi.addFavorite(cacheId, solsalixId, timestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        loadFavorites()
                        callback(true)
                    },
                    { callback(false) }
                )
        )
    }

    fun removeFavorite(id: Int) {
        disposables.add(
            openApi.removeFavorite(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { loadFavorites() },
                    { error -> error.printStackTrace() }
                )
        )
    }

    fun updateSelectedDate(date: Date) {
        // Compares only month and day of month, through Date's deprecated getters, not the year.
        // With no current filter, both comparisons are false.
        val updateMonth = calendarStateLiveData.value?.date?.month == date.month
        val updateDay = calendarStateLiveData.value?.date?.date == date.date
        // The schedule, unscheduled and motion maps are kept only when month and day match. A new
        // UiEventFilter is always built, so its other fields return to their defaults.
        val isSameDate = updateDay == true && updateMonth == true
        calendarStateLiveData.value = UiEventFilter(
            date = date,
            scheduleMap = if (isSameDate) calendarStateLiveData.value?.scheduleMap ?: mutableMapOf()
            else mutableMapOf(),
            unscheduleMap = if (isSameDate) calendarStateLiveData.value?.unscheduleMap  ?: mutableMapOf()
            else mutableMapOf(),
            motionMap = if (isSameDate) calendarStateLiveData.value?.motionMap  ?: mutableMapOf()
            else mutableMapOf()
        )
    }

    fun loadFavorites() {
        // The cloud's list (stored by getFavoriteList), so that favourites added elsewhere or
        // before this start show; the stored list below follows each change.
        disposables.add(
            openApi.getFavoriteList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EventViewModelHandler(20, this), EventViewModelHandler(21, this))
        )
        // Events from the stored list with no actions are left out. The result replaces
        // favoritesLiveData on the main thread each time the source emits.
        disposables.add(
            openApi.readFavorite()
                .map { favorites -> favorites.filter { it.act.isNotEmpty() } }
                .flatMap { Flowable.just(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> favoritesLiveData.value = result },
                    { it.printStackTrace() }
                )
        )
    }

    /**
     * Keeps only events in [start, end], both ends included, that still have at least one action
     * after selectMyEvents and that pass the filter state's event types, devices and record types.
     */
    fun loadMyEvents(start: Long, end: Long) {
        // toList emits only once the repository Flowable completes. The result goes to
        // favoriteEventsLiveData, and an error only clears the loading flag.
        disposables.add(
            openApi.getMyEventWithActionsByTimestamp(start, end)
                .map { selectMyEvents(it) }
                .flatMap { Flowable.fromIterable(it) }
                .filter { it.actions.isNotEmpty() }
                .filter { it.event.timestamp >= start }
                .filter { it.event.timestamp <= end }
                .filter(EventViewModelHandler(13, this))
                .filter(EventViewModelHandler(14, this))
                .filter(EventViewModelHandler(15, this))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { favoriteEventsLiveData.value = it },
                    { loadingLiveData.value = false }
                )
        )
    }

    fun queueFavoriteStoryBoards(startIndex: Int, lastIndex: Int) {
        // Prepare disposable to cancel story board
        storyBoardDisposables.clear()
        // Returns before loading anything while favourites have not loaded, after the pending
        // story boards have already been cancelled.
        val favorites = favoritesLiveData.value ?: return
        if (startIndex <= lastIndex) {
            for (index in startIndex .. lastIndex) {
                if (index >= favorites.size || index < 0) continue
                val actions = favorites[index].act
                for (action in actions) {
                    val subs = action.action.uid
                    // The same key rule as selectClipActions: uid 3 on solsalixId "A" gives "A.3",
                    // while uid 0 gives "A".
                    val cacheId = if (subs > 0) "${action.solsalixId}.$subs" else action.solsalixId
                    loadStoryBoard(action.timestamp, cacheId)
                }
            }
        }
    }

    fun isSupportedCamera(devModel: String): Boolean {
        var cDevice = devModel
        // For the five listed prefixes, every "B1" is removed. For example, "DCS-932LB1" is
        // matched as "DCS-932L".
        cDevice = when {
            devModel.startsWith("DCS-930LB1") ||
            devModel.startsWith("DCS-932LB1") ||
            devModel.startsWith("DCS-942LB1") ||
            devModel.startsWith("DCS-2132LB1") ||
            devModel.startsWith("DCS-5222LB1") -> devModel.replace("B1", "")
            else -> devModel
        }
        // Gives true when the matched config entry's category is the camera tag or any category
        // other than the router tag. No match, or a null list, gives false.
        return openApi.getConfigDeviceList()?.find { dInfo ->
            dInfo.model == cDevice
        }?.run {
            (category == LiteCfg.TAG_CATEGORY_CAMERA ||
                    category != LiteCfg.TAG_CATEGORY_ROUTER)
        } ?: false
    }

    fun loadMonthSummary(dateHandle: Date) {
        // No observeOn here, so both results use postValue from the io thread.
        disposables.add(
            Flowable.fromCallable { eventTypeId }
                .flatMap { openApi.getEventDate(it) }
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { dates ->
                        eventDatesLiveData.postValue(dates)
                        // dateHandle counts as loaded only after the dates arrive. A failed
                        // request leaves it out of pendingDates.
                        synchronized(pendingDates) { pendingDates.add(dateHandle) }
                    },
                    { loadingLiveData.postValue(false) }
                )
        )
    }

    /**
     * Returns the dates of the range that have not been loaded yet.
     */
    fun splitNewDates(startDate: Date, endDate: Date): ArrayList<Date> {
        val newDates = ArrayList<Date>()
        synchronized(pendingDates) {
            val dates = ArrayList<Date>()
            // Only the two ends of the range are checked, not the days between them, with endDate
            // first. For a Monday to Wednesday range where Wednesday is loaded, the result is just
            // Monday.
            if (TimeUtils.isSameDay(startDate, endDate)) {
                dates.add(endDate)
            } else {
                dates.add(endDate)
                dates.add(startDate)
            }
            for (date in dates) {
                // Compares by calendar day, so any time on a loaded day counts as loaded.
                if (pendingDates.none { TimeUtils.isSameDay(it, date) }) {
                    newDates.add(date)
                }
            }
        }
        return newDates
    }

    fun clearRangeEvents() {
        if (rangeEventsDisposable?.isDisposed == false) {
            rangeEventsDisposable?.dispose()
        }
        // Sets an empty list rather than null, so observers see a cleared range.
        rangeEventsLiveData.value = emptyList()
    }

    fun markEventViewed(uid: Int, solsalixId: String, timestamp: Long) {
        // Like deleteEvent, but the metas come back from viewedEvent. selectMyEvents then sets
        // isViewed on the matching actions in the current list.
        disposables.add(
            openApi.viewedEvent(timestamp, solsalixId, uid)
                .map { metas ->
                    replaceEventMetas(metas)
                    metas
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { eventWithActionsLiveData.value = selectMyEvents(eventWithActionsLiveData.value ?: emptyList()) },
                    { loadingLiveData.value = false }
                )
        )
    }

    fun loadEventRange(
        solsalixId: String,
        daysCmp: Int,
        startDate: Date,
        endDate: Date,
        dateRange: Int
    ){
        // Dispose existed event range loader
        if (eventRangeDisposable?.isDisposed == false) {
            eventRangeDisposable?.dispose()
            eventRangeDisposable = null
        }
        // An empty result still emits through toList, so a range whose ends are both loaded sets
        // rangeEventsLiveData to an empty list.
        val dateCheckList = splitNewDates(startDate, endDate)
        // Save event range subscription
        eventRangeDisposable = Flowable.fromIterable(dateCheckList)
            .flatMap {
                openApi.getMyEventRangeUBI(
                    it,
                    solsalixId,
                    dateRange
                )
                    .toFlowable()
            }
            .toList()
            .map { it.flatten() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { events ->
                    synchronized(pendingDates) { pendingDates.addAll(dateCheckList) }
                    // The days are marked loaded only on success, so a failed range is requested
                    // again next time. flatMap merges the per-day results, so the order follows
                    // completion, not the dates.
                    rangeEventsLiveData.value = events
                },
                { loadingLiveData.value = false }
            )
    }

    fun loadEventRangeByStream(
        startDate: Date,
        endDate: Date,
        daysCmp: Int
    ){
        // Dispose existing event range loader
        if (eventRangeDisposable?.isDisposed == false) {
            eventRangeDisposable?.dispose()
            eventRangeDisposable = null
        }
        // Same split as loadEventRange, so the same empty-list case applies when both ends are
        // already loaded.
        val dateCheckList = splitNewDates(startDate, endDate)
        // Save event range subscription
        eventRangeDisposable = Flowable.fromIterable(dateCheckList)
            .flatMap {
                // Get My Stream summary range
                openApi.getMyEventRangeStream(daysCmp, it)
            }
            .toList()
            .map { it.flatten() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { events ->
                    synchronized(pendingDates) { pendingDates.addAll(dateCheckList) }
                    // Replaces rather than appends, so the list holds only the days fetched by
                    // this call.
                    rangeEventsLiveData.value = events
                },
                { loadingLiveData.value = false }
            )
    }
}
