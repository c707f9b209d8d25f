package com.drarano.uaprepository

import com.drarano.uaprepository.model.AddFavoriteRequest
import com.drarano.uaprepository.model.Event
import com.drarano.uaprepository.model.EventDateByDeviceRequest
import com.drarano.uaprepository.model.EventDateRequest
import com.drarano.uaprepository.model.EventListRequest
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
import com.drarano.uaprepository.utils.checkResponse
import com.drarano.uaprepository.utils.get
import com.drarano.uaprepository.utils.put
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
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

/**
 * Event related open api: the event list of a day (stored in the local database, where the event
 * screens observe it), the event days, the viewed and removed marks (event meta) and favorites.
 * Timestamps are in milliseconds, as the event screens give them.
 */

private const val META_VIEW = "view"
private const val META_REMOVE = "remove"
private const val KEY_FAVORITE_MAXIMUM = "favorite_maximum"

// The offset of this phone's zone now, summer time included, in hours, e.g. 5.5 for UTC+05:30.
internal fun utcOffsetHours(): Float = TimeUnit.MILLISECONDS.toMinutes(TimeZone.getDefault().getOffset(System.currentTimeMillis()).toLong()) / 60f

/** The days that have events within the last [days] days; the cloud writes them yyyyMMdd or yyyy-MM-dd. */
fun Repository.getEventDate(days: Int): Flowable<List<Date>> = getEventDate(this, days, System.currentTimeMillis())

/**
 * The days with events within the [days] days that end at [end] (milliseconds); the event
 * calendar pages back through older windows with it.
 */
fun getEventDate(repository: Repository, days: Int, end: Long): Flowable<List<Date>> = with(repository) {
    val request = EventDateRequest(end - TimeUnit.DAYS.toMillis(days.toLong()), end, utcOffsetHours())
    val format = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
    siteApi.getEventDate(readAccessToken(), JsonWrapper(request))
        .flatMap { it.checkResponse() }
        .map { wrapper -> wrapper.data.map { format.parse(it.replace("-", ""))!! } }
        .toFlowable()
}

/** The days (yyyyMMdd) with events of channel [uid] of [solsalixId] within the last [days] days. */
fun Repository.getEventDateByDevice(solsalixId: String, uid: Int, days: Int): Single<List<String>> {
    val end = System.currentTimeMillis()
    val request = EventDateByDeviceRequest(solsalixId, uid, end - TimeUnit.DAYS.toMillis(days.toLong()), end, utcOffsetHours())
    return siteApi.getEventDateByDevice(readAccessToken(), JsonWrapper(request))
        .flatMap { it.checkResponse() }
        .map { wrapper -> wrapper.data.map { it.replace("-", "") } }
}

/**
 * Fetches the events of [startTs, endTs] from the cloud, each group either inline or in the event
 * file that its path names, and stores the ones of camera models; emits the stored events.
 */
fun Repository.requestEventList(startTs: Long, endTs: Long): Single<List<Event>> =
    siteApi.getEventList(readAccessToken(), JsonWrapper(EventListRequest(startTs, endTs)))
        .flatMap { it.checkResponse() }
        .flattenAsFlowable { it.data }
        .concatMapSingle { group ->
            if (group.path.isEmpty()) Single.just(group.event)
            else remoteS3.getEventFile(group.path)
                .flatMap { it.checkResponse() }
                .map { file -> file.data.flatMap { it.event } }
        }
        .toList()
        .map { groups -> groups.flatten() }
        .doOnSuccess { events -> locale.writeEvent(events) { model -> liteCfg.isCamera(model) } }

/**
 * Loads the events of the day of [date] into the local database on the io scheduler; [onStart]
 * runs when the request starts and [onEnd] when it ends, whether it succeeded or not.
 */
fun Repository.getOneDayEvent(date: Date, onStart: () -> Unit, onEnd: () -> Unit): Disposable {
    val day = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    val start = day.timeInMillis
    day.add(Calendar.DAY_OF_MONTH, 1)
    val disposable = requestEventList(start, day.timeInMillis - 1)
        .doOnSubscribe { onStart() }
        .subscribeOn(Schedulers.io())
        .subscribe({ onEnd() }, { onEnd() })
    eventFileDisposable = disposable
    return disposable
}

/** The latest fetch of a day's events; MainActivity drops it on sign-out. */
var eventFileDisposable: Disposable? = null

// Holders of event file and event path fetches that MainActivity clears on sign-out.
val singleEventFileDisposable = CompositeDisposable()
val singleEventFilePathDisposable = CompositeDisposable()

/** The stored events of [startTs, endTs] with their actions, again each time they change. */
fun Repository.observeEventByTimestamp(startTs: Long, endTs: Long): Observable<List<EventWithActions>> =
    locale.observeEvent(startTs, endTs)

fun Repository.getMyEventWithActionsByTimestamp(startTs: Long, endTs: Long): Flowable<List<EventWithActions>> =
    locale.readEventAndAllAction(startTs, endTs)

/**
 * The stored events of the day of [date], once; the part of the day older than [maxDays] days is
 * left out, so a day beyond them gives an empty list.
 */
fun Repository.getMyEventRangeStream(maxDays: Int, date: Date): Flowable<List<EventWithActions>> {
    val day = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    val start = maxOf(day.timeInMillis, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(maxDays.toLong()))
    day.add(Calendar.DAY_OF_MONTH, 1)
    val end = day.timeInMillis - 1
    if (start > end) return Flowable.just(emptyList())
    return getMyEventWithActionsByTimestamp(start, end).take(1)
}

/** As [getMyEventRangeStream], for the events of the device [solsalixId] only. */
fun Repository.getMyEventRangeUBI(date: Date, solsalixId: String, maxDays: Int): Single<List<EventWithActions>> =
    getMyEventRangeStream(maxDays, date).first(emptyList())
        .map { events -> events.filter { it.event.solsalixId == solsalixId } }

/** The viewed ("view") and removed ("remove") marks that the account keeps in the cloud. */
fun Repository.getEventMeta(): Single<List<EventMeta>> =
    siteApi.getEventMeta(readAccessToken())
        .flatMap { it.checkResponse() }
        .map { wrapper -> wrapper.data.map { it.toEventMeta() } }

/** Adds [marks] to the marks of [type] in the cloud and emits all marks as they then stand. */
private fun Repository.addEventMeta(type: String, marks: List<EventMetaData>): Flowable<List<EventMeta>> =
    getEventMeta()
        .flatMap { metas ->
            val data = metas.firstOrNull { it.type == type }?.data.orEmpty() + marks
            siteApi.setEventMeta(readAccessToken(), JsonWrapper(EventMetaRequest(data, type)))
                .flatMap { it.checkResponse() }
        }
        .flatMap { getEventMeta() }
        .toFlowable()

/** Marks the actions of the event at [timestamp] of the device channel as viewed, here and in the cloud. */
fun Repository.viewedEvent(timestamp: Long, solsalixId: String, uid: Int): Flowable<List<EventMeta>> {
    val mark = EventMetaData(if (uid > 0) "$solsalixId.$uid" else solsalixId, timestamp, timestamp)
    return locale.setViewedEvent(mark)
        .toFlowable()
        .flatMap { addEventMeta(META_VIEW, listOf(mark)) }
}

/** Removes the events of [startTs, endTs] (both included), here and in the cloud. */
fun Repository.deleteEvent(startTs: Long, endTs: Long): Flowable<List<EventMeta>> {
    val mark = EventMetaData("", startTs, endTs)
    return Completable.fromAction { locale.deleteEvent(mark) }.andThen(addEventMeta(META_REMOVE, listOf(mark)))
}

/** Removes the events with these timestamps, here and in the cloud. */
fun Repository.deleteEvent(timestamps: List<Long>): Flowable<List<EventMeta>> {
    val marks = timestamps.map { EventMetaData("", it, 0L) }
    return Completable.fromAction { marks.forEach { locale.deleteEvent(it) } }.andThen(addEventMeta(META_REMOVE, marks))
}

fun isFavoriteListFinished(finished: AtomicBoolean): Boolean = finished.get()

/**
 * Fetches every page of the account's favourites, keeps the maximum and stores the list in place
 * of the stored one.
 */
fun Repository.getFavoriteList(): Flowable<List<Favorite>> {
    val page = AtomicInteger(0)
    val finished = AtomicBoolean(false)
    return Flowable.defer {
        siteApi.getFavoriteList(readAccessToken(), JsonWrapper(FavoriteRequest(page.incrementAndGet())))
            .flatMap { it.checkResponse() }
            .map { wrapper ->
                finished.set(!wrapper.data.hasMore)
                byDeviceSharedPreference.edit().put(KEY_FAVORITE_MAXIMUM, wrapper.data.maximum).apply()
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

/** The stored favourites, as the last favourite list left them. */
fun Repository.readFavorite(): Flowable<List<Favorite>> = locale.UapDao().readFavoriteList()

/** How many favorites the account may keep, as the cloud last said; 0 before a list. */
fun readFavoriteMaxCount(repository: Repository): Int = repository.byDeviceSharedPreference.get(KEY_FAVORITE_MAXIMUM, 0)

/** Adds the clip of [solsalixId] at [timestamp] under subscription [subsUid], then refetches the favourites. */
fun Repository.addFavorite(subsUid: String, solsalixId: String, timestamp: Long): Flowable<List<Favorite>> =
    siteApi.addFavorite(readAccessToken(), JsonWrapper(AddFavoriteRequest(subsUid, solsalixId, timestamp)))
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { getFavoriteList() }

fun Repository.removeFavorite(id: Int): Flowable<List<Favorite>> =
    siteApi.removeFavorite(readAccessToken(), JsonWrapper(RemoveFavoriteRequest(listOf(id))))
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { getFavoriteList() }

/** The story board (clip segments) of the device around the event at [timestamp]. */
fun Repository.queryStoryBoard(solsalixId: String, timestamp: Long): Flowable<Storyboard> =
    siteApi.queryStoryBoard(readAccessToken(), JsonWrapper(StoryboardRequest(solsalixId, timestamp = timestamp)))
        .flatMap { it.checkResponse() }
        .map { it.data }
        .toFlowable()

/**
 * Opens a cloud recording session on the clip of [solsalixId] at [timestamp] and gives the URL of
 * its playlist.
 */
fun Repository.initNVRList(solsalixId: String, subsUid: String, timestamp: Long, favorite: Boolean): Single<String> =
    siteApi.initNVRList(readAccessToken(), JsonWrapper(NVRInitialRequest(solsalixId, subsUid, timestamp = timestamp, favorite = favorite)))
        .flatMap { it.checkResponse() }
        .map { wrapper -> "https://${readApiSite()}me/nvr/list/video.m3u8?session=${wrapper.data.session_id}&mode=${wrapper.data.mode}" }

/** The playlist (m3u8) of a recording session, in [mode]. */
fun Repository.fetchNVRm3u8(session: String, mode: Int): Single<String> =
    siteApi.fetchNVRm3u8(session, mode).flatMap { it.checkResponse() }

/** The stored consumption of the plug channel per hour, day, week, month or year, empty periods as zero. */
fun Repository.getPowerConsumptionBy(solsalixId: String, uid: Int, idx: Int, duration: DurationType): Flowable<List<PowerConsumptionData>> =
    when (duration) {
        DurationType.Hour -> locale.readPowerConsumptionByHour(solsalixId, uid, idx)
        DurationType.Day -> locale.readPowerConsumptionByDay(solsalixId, uid, idx)
        DurationType.Week -> locale.readPowerConsumptionByWeek(solsalixId, uid, idx)
        DurationType.Month -> locale.readPowerConsumptionByMonth(solsalixId, uid, idx)
        DurationType.Year -> locale.readPowerConsumptionByYear(solsalixId, uid, idx)
    }
