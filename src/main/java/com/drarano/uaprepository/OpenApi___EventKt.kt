package com.drarano.uaprepository

import com.drarano.uaprepository.model.AddFavoriteRequest
import com.drarano.uaprepository.model.EventListRequest
import com.drarano.uaprepository.model.EventDateByDeviceRequest
import com.drarano.uaprepository.model.EventDateRequest
import com.drarano.uaprepository.model.EventMeta
import com.drarano.uaprepository.model.EventMetaData
import com.drarano.uaprepository.model.EventMetaRequest
import com.drarano.uaprepository.model.EventWithActions
import com.drarano.uaprepository.model.Favorite
import com.drarano.uaprepository.model.FavoriteRequest
import com.drarano.uaprepository.model.GetEventMeta.Companion.toEventMeta
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.NVRInitialRequest
import com.drarano.uaprepository.model.RemoveFavoriteRequest
import com.drarano.uaprepository.model.Storyboard
import com.drarano.uaprepository.model.StoryboardRequest
import com.drarano.uaprepository.model.Event
import com.drarano.uaprepository.model.EventList
import com.drarano.uaprepository.utils.checkResponse
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

// Cloud NVR events, event metas (deleted ranges) and favourites, with the local event and favourite
// tables. Timestamps are milliseconds, as EventListRequest's defaults are.

private const val FAVORITE_MAXIMUM = "favorite_maximum"
private const val DELETE_META_TYPE = "delete"
private const val VIEWED_META_TYPE = "viewed"

// The offset of this phone's zone in hours, e.g. 5.5 for UTC+05:30.
private fun utcOffsetHours(): Float = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3_600_000f

// Days come as yyyyMMdd or yyyy-MM-dd.
private fun extractEventDates(wrapper: JsonWrapper<List<String>>): List<Date> {
    val format = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
    return wrapper.data.map { format.parse(it.replace("-", ""))!! }
}

/** Days with events in the last [days] days, newest included. */
fun Repository.getEventDate(days: Int): Flowable<List<Date>> {
    val end = System.currentTimeMillis()
    val request = EventDateRequest(end - TimeUnit.DAYS.toMillis(days.toLong()), end, utcOffsetHours())
    return siteApi.getEventDate(readAccessToken(), JsonWrapper(request))
        .flatMap(::checkResponse)
        .map(::extractEventDates)
        .toFlowable()
}

/** Days (yyyyMMdd) with events of one device unit in the last [days] days. */
fun Repository.getEventDateByDevice(solsalixId: String, uid: Int, days: Int): Single<List<String>> {
    val end = System.currentTimeMillis()
    val request = EventDateByDeviceRequest(solsalixId, uid, end - TimeUnit.DAYS.toMillis(days.toLong()), end, utcOffsetHours())
    return siteApi.getEventDateByDevice(readAccessToken(), JsonWrapper(request))
        .flatMap(::checkResponse)
        .map { wrapper -> wrapper.data.map { it.replace("-", "") } }
}

/** The latest fetch of a day's events; MainActivity drops it on sign-out. */
var eventFileDisposable: Disposable? = null

// Holders of event file and event path fetches that MainActivity clears on sign-out.
val singleEventFileDisposable = CompositeDisposable()
val singleEventFilePathDisposable = CompositeDisposable()

// A day group carries its events, or only the path of a file holding them.
private fun Repository.eventsOf(group: EventList): Single<List<Event>> =
    if (group.path.isEmpty()) Single.just(group.event)
    else remoteS3.getEventFile(group.path)
        .flatMap(::checkResponse)
        .map { wrapper -> wrapper.data.flatMap { it.event } }

/**
 * Fetches the events of the day holding [date] and stores them in place of that day's stored
 * events; [onStart] runs when the fetch starts and [onDone] when it ends, also on error.
 */
fun Repository.getOneDayEvent(date: Date, onStart: () -> Unit, onDone: () -> Unit): Disposable {
    val day = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    val start = day.timeInMillis
    val end = start + TimeUnit.DAYS.toMillis(1) - 1
    val disposable = siteApi.getEventList(readAccessToken(), JsonWrapper(EventListRequest(start, end)))
        .flatMap(::checkResponse)
        .flattenAsFlowable { wrapper -> wrapper.data }
        .concatMapSingle { group -> eventsOf(group) }
        .reduce(emptyList<Event>()) { all, events -> all + events }
        .doOnSubscribe { onStart() }
        .doFinally { onDone() }
        .subscribeOn(Schedulers.io())
        .subscribe({ events ->
            locale.runInTransaction {
                locale.UapDao().deleteEventByRange(start, end)
                locale.writeEvent(events) { true }
            }
        }, { it.printStackTrace() })
    eventFileDisposable = disposable
    return disposable
}

/** The stored events in [start, end], newest first, again on every change. */
fun Repository.observeEventByTimestamp(start: Long, end: Long): Flowable<List<EventWithActions>> =
    locale.UapDao().observeEventWithActions(start, end).toFlowable(BackpressureStrategy.LATEST)

fun Repository.getMyEventWithActionsByTimestamp(start: Long, end: Long): Flowable<List<EventWithActions>> =
    locale.UapDao().readMyEventWithActions(start, end)

/** The storyboard (preview frames) of the clip of [solsalixId] at [timestamp]. */
fun Repository.queryStoryBoard(solsalixId: String, timestamp: Long): Flowable<Storyboard> =
    siteApi.queryStoryBoard(readAccessToken(), JsonWrapper(StoryboardRequest(solsalixId, timestamp = timestamp)))
        .flatMap(::checkResponse)
        .map { it.data }
        .toFlowable()

fun Repository.getEventMeta(): Single<List<EventMeta>> =
    siteApi.getEventMeta(readAccessToken())
        .flatMap(::checkResponse)
        .map { wrapper -> wrapper.data.map { it.toEventMeta() } }

/**
 * Deletes the event at [timestamp], or every event from [fromTimestamp] to [timestamp] when
 * [fromTimestamp] is not 0: the range joins the account's deleted ranges on the cloud and leaves
 * the local table. Emits the account's event metas after the change.
 */
fun Repository.deleteEvent(timestamp: Long, fromTimestamp: Long): Flowable<List<EventMeta>> {
    val deleted = if (fromTimestamp == 0L) EventMetaData("", timestamp, 0L)
    else EventMetaData("", minOf(timestamp, fromTimestamp), maxOf(timestamp, fromTimestamp))
    return getEventMeta()
        .flatMap { metas ->
            val ranges = metas.filter { it.type == DELETE_META_TYPE }.flatMap { it.data } + deleted
            siteApi.setEventMeta(readAccessToken(), JsonWrapper(EventMetaRequest(ranges, DELETE_META_TYPE)))
        }
        .flatMap(::checkResponse)
        .doOnSuccess { locale.deleteEvent(deleted) }
        .flatMap { getEventMeta() }
        .toFlowable()
}

/**
 * Marks the event of unit [uid] of [solsalixId] at [timestamp] as viewed, on the cloud's viewed
 * metas and on the stored actions. Emits the account's event metas after the change.
 */
fun Repository.viewedEvent(timestamp: Long, solsalixId: String, uid: Int): Flowable<List<EventMeta>> {
    // The unit is written after a dot, "12345678.3"; unit 0 is the bare device id.
    val viewed = EventMetaData(if (uid > 0) "$solsalixId.$uid" else solsalixId, timestamp, 0L)
    return getEventMeta()
        .flatMap { metas ->
            val events = metas.filter { it.type == VIEWED_META_TYPE }.flatMap { it.data } + viewed
            siteApi.setEventMeta(readAccessToken(), JsonWrapper(EventMetaRequest(events, VIEWED_META_TYPE)))
        }
        .flatMap(::checkResponse)
        .flatMap { locale.setViewedEvent(viewed) }
        .flatMap { getEventMeta() }
        .toFlowable()
}

/**
 * Opens a cloud recording session on the clip of [solsalixId] at [timestamp] and gives the URL of
 * its playlist.
 */
fun Repository.initNVRList(solsalixId: String, subsUid: String, timestamp: Long, favorite: Boolean): Single<String> =
    siteApi.initNVRList(readAccessToken(), JsonWrapper(NVRInitialRequest(solsalixId, subsUid, timestamp = timestamp, favorite = favorite)))
        .flatMap(::checkResponse)
        .map { wrapper -> "https://${readApiSite()}me/nvr/list/video.m3u8?session=${wrapper.data.session_id}&mode=${wrapper.data.mode}" }

/** The playlist (m3u8) of a recording session, in [mode]. */
fun Repository.fetchNVRm3u8(session: String, mode: Int): Single<String> =
    siteApi.fetchNVRm3u8(session, mode).flatMap(::checkResponse)

fun isFavoriteListFinished(finished: AtomicBoolean): Boolean = finished.get()

/** The most favourites the account may keep, as the last favourite list gave it; 0 before one. */
fun readFavoriteMaxCount(repository: Repository): Int = repository.sharedPreferences.getInt(FAVORITE_MAXIMUM, 0)

/**
 * Fetches every page of the account's favourites, keeps the maximum and stores the list in place
 * of the stored one.
 */
fun Repository.getFavoriteList(): Flowable<List<Favorite>> {
    val page = AtomicInteger(0)
    val finished = AtomicBoolean(false)
    return Flowable.defer {
        siteApi.getFavoriteList(readAccessToken(), JsonWrapper(FavoriteRequest(page.incrementAndGet())))
            .flatMap(::checkResponse)
            .map { wrapper ->
                finished.set(!wrapper.data.hasMore)
                sharedPreferences.edit().putInt(FAVORITE_MAXIMUM, wrapper.data.maximum).apply()
                wrapper.data.list
            }
            .toFlowable()
    }
        .repeatUntil { isFavoriteListFinished(finished) }
        .reduce(emptyList<Favorite>()) { all, list -> all + list }
        .doOnSuccess { favorites ->
            locale.runInTransaction {
                locale.openHelper.writableDatabase.delete("favorite", null, null)
                locale.writeFavorite(favorites)
            }
        }
        .toFlowable()
}

fun Repository.readFavorite(): Flowable<List<Favorite>> = locale.UapDao().readFavoriteList()

/** Adds the clip of [solsalixId] at [timestamp] under subscription [subsUid], then refetches the favourites. */
fun Repository.addFavorite(subsUid: String, solsalixId: String, timestamp: Long): Flowable<List<Favorite>> =
    siteApi.addFavorite(readAccessToken(), JsonWrapper(AddFavoriteRequest(subsUid, solsalixId, timestamp)))
        .flatMap(::checkResponse)
        .toFlowable()
        .flatMap { getFavoriteList() }

fun Repository.removeFavorite(id: Int): Flowable<List<Favorite>> =
    siteApi.removeFavorite(readAccessToken(), JsonWrapper(RemoveFavoriteRequest(listOf(id))))
        .flatMap(::checkResponse)
        .toFlowable()
        .flatMap { getFavoriteList() }
