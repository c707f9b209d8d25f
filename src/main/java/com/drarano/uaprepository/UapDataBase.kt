/*
 * Wraps a Room database so that callers store and read devices, events, actions, photos,
 * promotions, routing rules and power data through plain methods. Each method gets the DAO from
 * UapDao() and either passes the call straight through or first guards null input, clears a table,
 * or filters events with a caller-supplied model predicate. The power-consumption readers map each
 * DAO emission by adding zero-valued rows for missing hours, days or months before now, then sort
 * the rows by ascending timestamp. Reactive readers return Flowable, Observable or Single streams,
 * while writers and counters run synchronously on the calling thread.
 */
package com.drarano.uaprepository

import androidx.room.RoomDatabase
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.ActionWithEvents
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.DeviceList
import com.drarano.uaprepository.model.DeviceType
import com.drarano.uaprepository.model.Event
import com.drarano.uaprepository.model.EventMetaData
import com.drarano.uaprepository.model.EventPath
import com.drarano.uaprepository.model.EventWithActions
import com.drarano.uaprepository.model.Favorite
import com.drarano.uaprepository.model.MyAction
import com.drarano.uaprepository.model.MyEvent
import com.drarano.uaprepository.model.MyPowerConsumption
import com.drarano.uaprepository.model.NotificationRouter
import com.drarano.uaprepository.model.Photo
import com.drarano.uaprepository.model.PowerConsumption
import com.drarano.uaprepository.model.PowerConsumptionFilePath
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.uaprepository.model.RichActions
import com.drarano.uaprepository.model.SortedData
import com.drarano.uaprepository.model.TriggerEventAndAction
import com.drarano.uaprepository.model.UiAutoGenAutomation
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

/**
 * Subclasses supply UapDao(). Every other member gets the DAO from it on each call, and no
 * instance is cached in a field.
 */
abstract class UapDataBase : RoomDatabase() {

    /**
     * A custom getter, so each read of this property builds a new stream from the DAO.
     */
    val deviceInfo: io.reactivex.rxjava3.core.Flowable<List<DeviceInfo>>
        get() {
            return UapDao().readAllDeviceInfo()
        }

    abstract fun UapDao(): UapDao

    /**
     * Two separate writes run in order, one for consumption values and one for file paths, both
     * built from the same input. Nothing here groups them in one transaction.
     */
    fun savePowerConsumption(powerConsumption: PowerConsumption) {
        UapDao().writePowerConsumptionList(MyPowerConsumption.from(powerConsumption))
        UapDao().writePowerConsumptionFilePath(PowerConsumptionFilePath.from(powerConsumption))
    }

    fun writeFavorite(list: List<Favorite>) {
        UapDao().writeFavorite(list)
    }

    fun setDeviceList(list: List<DeviceList>?) {
        // A null list is passed on as an empty list, so the DAO always gets a non-null argument.
        UapDao().writeDeviceList(list.orEmpty())
    }

    fun writeAccount(data: AccountInfo?) {
        // A null account is ignored, and whatever account is already stored stays as it is.
        if (data == null) {
            return
        }
        UapDao().writeAccount(data)
    }

    fun dropAllTable() {
    }

    fun setViewedEvent(meta: EventMetaData): io.reactivex.rxjava3.core.Single<List<MyAction>> {
        // The first 8 characters of solsalixNo are the device id and the part after the first dot
        // is the sub-unit id. For example, "12345678.3" gives id "12345678" and uid 3. solsalixNo
        // must be at least 8 characters long, or substring throws.
        val solsalixId = meta.solsalixNo.substring(0, 8)
        // Anything after the first dot must be all digits, or toInt throws. For example,
        // "123456789.2" gives id "12345678" and uid 2, and "12345678" with no dot gives uid 0.
        val uid =
            if (meta.solsalixNo.indexOf(".") < 0)
                0
            else {
                val subUidString =
                    meta.solsalixNo.substring(meta.solsalixNo.indexOf(".") + 1, meta.solsalixNo.length)
                subUidString.toInt()
            }

        // The DAO result is turned into an Observable and flattened into single actions, so each
        // one can be updated on its own.
        val actions = UapDao()
            .getMyAction(meta.startTs, solsalixId, uid)
            .toObservable()
            .flatMap { actionList: List<MyAction> -> io.reactivex.rxjava3.core.Observable.fromIterable(actionList) }
        // Mark every action as viewed, store it and collect the results into a list
        return actions.map { action: MyAction ->
                UapDao().setMyAction(action.apply { isViewed = true })
                // The action is changed in place, so every emitted item already has isViewed set.
                // Writes run only when the returned Single is subscribed, not when this method is
                // called.
                action
            }.toList()
    }

    fun readPhotoList(): io.reactivex.rxjava3.core.Flowable<List<Photo>> {
        return UapDao().readPhotoList()
    }

    fun readPhoto(index: String): io.reactivex.rxjava3.core.Flowable<Photo> {
        return UapDao().readPhoto(index)
    }

    fun writePhotoList(list: List<Photo>?) {
        // A null list is skipped, and the stored photos stay unchanged.
        if (list == null) return
        UapDao().writePhotoList(list)
    }

    /**
     * Only the first matching router is emitted. An empty result becomes an onError signal rather
     * than an empty stream, so subscribers must handle the error.
     */
    fun readNotificationRouter(eventId: Int, isOnline: Boolean): io.reactivex.rxjava3.core.Observable<NotificationRouter> {
        return UapDao().readNotificationRouter(eventId, isOnline).toObservable().flatMap { routers: List<NotificationRouter> ->
            if (routers.isEmpty()) {
                io.reactivex.rxjava3.core.Observable.error<NotificationRouter>(Exception(""))
            } else {
                io.reactivex.rxjava3.core.Observable.just(routers.first())
            }
        }
    }

    fun setNotificationRouterList(list: List<NotificationRouter>?) {
        // A null list leaves the stored routers untouched. Otherwise the table is emptied and then
        // refilled, so it holds only the new list.
        if (list == null) return
        UapDao().deleteALLNotificationRouter()
        UapDao().writeNotificationRouterList(list)
    }

    fun writePromotion(list: List<Promotion>) {
        UapDao().writePromotion(list)
    }

    fun readPromotionList(): io.reactivex.rxjava3.core.Flowable<List<Promotion>> {
        return UapDao().readPromotionList()
    }

    fun deletePromotion(promotion: Promotion) {
        UapDao().deletePromotion(promotion)
    }

    fun writePromotionOffer(list: List<PromotionOffer>) {
        UapDao().writePromotionOffer(list)
    }

    fun readPromotionOfferList(): io.reactivex.rxjava3.core.Flowable<List<PromotionOffer>> {
        return UapDao().readPromotionOfferList()
    }

    fun updatePromotionJson(uuid: String, json: String) {
        UapDao().updatePromotionJson(uuid, json)
    }

    /**
     * The file argument may be null, and it is passed to the DAO unchanged.
     */
    fun updatePromotionFile(uuid: String, file: String?) {
        return UapDao().updatePromotionFile(uuid, file)
    }

    fun writeEvent(list: List<Event>, isSupportedModel: (String) -> Boolean) {
        // Events whose model fails the predicate are dropped. Both the MyEvent and the MyAction
        // rows come from this one filtered list, so they cover the same events.
        val supportedEvents = list.filter { filterEvent -> isSupportedModel(filterEvent.model) }
        UapDao().writeMyEventAndMyAction(
            MyEvent.from(supportedEvents),
            MyAction.from(supportedEvents)
        )
    }

    fun writeTodayEvent(list: List<Event>, isSupportedModel: (String) -> Boolean) {
        // The same filtering as writeEvent, but the rows go through the DAO's "today" write.
        val supportedEvents = list.filter { filterEvent -> isSupportedModel(filterEvent.model) }
        UapDao().writeTodayMyEventAndMyAction(
            MyEvent.from(supportedEvents),
            MyAction.from(supportedEvents)
        )
    }

    fun readEvent(startTime: Long, endTime: Long): io.reactivex.rxjava3.core.Flowable<List<MyEvent>> {
        return UapDao().readEvent(startTime, endTime)
    }

    fun readMyEvent(startTime: Long, endTime: Long): io.reactivex.rxjava3.core.Flowable<List<MyEvent>> {
        return UapDao().readMyEvent(startTime, endTime)
    }

    fun readFavoriteList(): io.reactivex.rxjava3.core.Flowable<List<Favorite>> {
        return UapDao().readFavoriteList()
    }

    fun readPowerConsumptionByHour(solsalixId: String, uid: Int, idx: Int): io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>> {
        // Fills missing hours with zero entries and sorts the result by timestamp
        return UapDao().readPowerConsumptionByHour(solsalixId, uid, idx).map(
            { filled: List<PowerConsumptionData> ->
                val list = filled.toMutableList()
                // The reference time starts as now, cut down to the whole hour. Timestamps in the
                // rows are in seconds.
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                // When rows exist, the minute, second and millisecond of the final row are copied.
                // Zero slots then line up with stored slots, because the match below compares
                // timestamps for exact equality.
                if (list.lastOrNull()?.timestamp != null) {
                    val lastCalendar = Calendar.getInstance()
                    lastCalendar.timeInMillis = list.lastOrNull()?.timestamp!! * 1000
                    calendar.set(Calendar.MINUTE, lastCalendar.get(Calendar.MINUTE))
                    calendar.set(Calendar.SECOND, lastCalendar.get(Calendar.SECOND))
                    calendar.set(Calendar.MILLISECOND, lastCalendar.get(Calendar.MILLISECOND))
                }
                var time = calendar.time.time / 1000
                // If there are fewer than 24 rows and they span under 24 hours, exactly 24 hourly
                // slots back from now are checked. An empty list falls back to a span of 86400 /
                // 3600 = 24, which is not below 24, so the else branch runs instead and adds 25
                // zero rows.
                if (list.size < 24 && ((time - (list.firstOrNull()?.timestamp ?: (time - 86400))) / 3600).toInt() < 24) {
                    for (i in 1..24) {
                        if (list.firstOrNull { it.timestamp == time } == null) {
                            list.add(PowerConsumptionData(time, 0.0))
                        }
                        time -= 3600
                    }
                } else {
                    // Here every hour from now back to the first row is filled. For example, rows
                    // spanning 40 hours give hours = 40, and the loop checks 41 slots.
                    val hours = ((time - (list.firstOrNull()?.timestamp ?: (time - 86400))) / 3600).toInt()
                    for (i in 0..hours) {
                        if (list.firstOrNull { it.timestamp == time } == null) {
                            list.add(PowerConsumptionData(time, 0.0))
                        }
                        time -= 3600
                    }
                }
                // Zero rows are appended at the end of the list, so this sort puts them back in
                // time order.
                list.sortBy { it.timestamp }
                list
            }
        )
    }

    fun readPowerConsumptionByDay(solsalixId: String, uid: Int, idx: Int): io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>> {
        // Fills missing days with zero entries and sorts the result by timestamp
        return UapDao().readPowerConsumptionByDay(solsalixId, uid, idx).map(
            { filled: List<PowerConsumptionData> ->
                val list = filled.toMutableList()
                // Only the sub-hour fields are cleared at first. The hour of day comes from now,
                // or from the final row when one exists.
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                if (list.lastOrNull()?.timestamp != null) {
                    val lastCalendar = Calendar.getInstance()
                    lastCalendar.timeInMillis = list.lastOrNull()?.timestamp!! * 1000
                    calendar.set(Calendar.HOUR_OF_DAY, lastCalendar.get(Calendar.HOUR_OF_DAY))
                    calendar.set(Calendar.MINUTE, lastCalendar.get(Calendar.MINUTE))
                    calendar.set(Calendar.SECOND, lastCalendar.get(Calendar.SECOND))
                    calendar.set(Calendar.MILLISECOND, lastCalendar.get(Calendar.MILLISECOND))
                }
                var time = calendar.time.time / 1000
                // Fewer than 30 rows spanning under 30 days means 30 days back from now are
                // checked. An empty list has a span of 1 day, so it gets 30 zero rows.
                if (list.size < 30 && ((time - (list.firstOrNull()?.timestamp ?: (time - 86400))) / 86400).toInt() < 30) {
                    for (i in 1..30) {
                        val dayCalendar = Calendar.getInstance()
                        dayCalendar.timeInMillis = time * 1000
                        dayCalendar.set(Calendar.HOUR_OF_DAY, 0)
                        dayCalendar.set(Calendar.MINUTE, 0)
                        dayCalendar.set(Calendar.SECOND, 0)
                        dayCalendar.set(Calendar.MILLISECOND, 0)
                        // Rows are matched by the calendar day they fall in, not by exact
                        // timestamp. Setting HOUR_OF_DAY to 24 rolls the lenient calendar over to
                        // the next midnight.
                        val startOfDay = dayCalendar.time.time
                        dayCalendar.set(Calendar.HOUR_OF_DAY, 24)
                        val endOfDay = dayCalendar.time.time
                        if (list.firstOrNull { it.timestamp * 1000 >= startOfDay && it.timestamp * 1000 < endOfDay } == null) {
                            // A zero row takes the reference time of day, not midnight.
                            list.add(PowerConsumptionData(time, 0.0))
                        }
                        time -= 86400
                    }
                } else {
                    // The span in whole days back to the first row, truncated by the division.
                    val days = ((time - (list.firstOrNull()?.timestamp ?: (time - 86400))) / 86400).toInt()
                    // If the row count equals that span, no gaps are filled at all. Otherwise days
                    // + 1 days are checked, from today back to the first row.
                    if (list.size != days) {
                        for (i in 0..days) {
                            val dayCalendar = Calendar.getInstance()
                            dayCalendar.timeInMillis = time * 1000
                            dayCalendar.set(Calendar.HOUR_OF_DAY, 0)
                            dayCalendar.set(Calendar.MINUTE, 0)
                            dayCalendar.set(Calendar.SECOND, 0)
                            dayCalendar.set(Calendar.MILLISECOND, 0)
                            val startOfDay = dayCalendar.time.time
                            dayCalendar.set(Calendar.HOUR_OF_DAY, 24)
                            val endOfDay = dayCalendar.time.time
                            if (list.firstOrNull { it.timestamp * 1000 >= startOfDay && it.timestamp * 1000 < endOfDay } == null) {
                                list.add(PowerConsumptionData(time, 0.0))
                            }
                            time -= 86400
                        }
                    }
                }
                list.sortBy { it.timestamp }
                list
            }
        )
    }

    fun readPowerConsumptionByMonth(solsalixId: String, uid: Int, idx: Int): io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>> {
        // Fills missing months of the last year with zero entries and sorts the result by timestamp
        return UapDao().readPowerConsumptionByMonth(solsalixId, uid, idx).map(
            { filled: List<PowerConsumptionData> ->
                val list = filled.toMutableList()
                // Without rows, the day of month and hour of day stay as now. Only the smaller
                // fields are cleared.
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                if (list.lastOrNull()?.timestamp != null) {
                    val lastCalendar = Calendar.getInstance()
                    lastCalendar.timeInMillis = list.lastOrNull()?.timestamp!! * 1000
                    // The day is capped to the length of the current month. For example, a final
                    // row on the 31st used in a 30-day month sets day 30, so the lenient set does
                    // not roll over into the next month.
                    calendar.set(Calendar.DAY_OF_MONTH, minOf(lastCalendar.get(Calendar.DAY_OF_MONTH), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
                    calendar.set(Calendar.HOUR_OF_DAY, lastCalendar.get(Calendar.HOUR_OF_DAY))
                    calendar.set(Calendar.MINUTE, lastCalendar.get(Calendar.MINUTE))
                    calendar.set(Calendar.SECOND, lastCalendar.get(Calendar.SECOND))
                    calendar.set(Calendar.MILLISECOND, lastCalendar.get(Calendar.MILLISECOND))
                }
                // Always checks exactly 12 months, this one and the 11 before it, matched by month
                // and year. Older rows are kept as they are. For example, with rows for January
                // and March and now May, February, April and May plus seven earlier months get
                // zero rows.
                for (i in 1..12) {
                    val found = list.firstOrNull {
                        val itemCalendar = Calendar.getInstance()
                        itemCalendar.timeInMillis = it.timestamp * 1000
                        itemCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                            itemCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                    }
                    if (found == null) {
                        list.add(PowerConsumptionData(calendar.time.time / 1000, 0.0))
                    }
                    // Adding -1 month caps the day to the length of the earlier month, for example
                    // March 31 becomes the end of February.
                    calendar.add(Calendar.MONTH, -1)
                }
                list.sortBy { it.timestamp }
                list
            }
        )
    }

    /**
     * Yearly rows are returned as stored, with no padding and no sorting here.
     */
    fun readPowerConsumptionByYear(solsalixId: String, uid: Int, idx: Int): io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>> {
        return UapDao().readPowerConsumptionByYear(solsalixId, uid, idx)
    }

    /**
     * Reads the same daily query as readPowerConsumptionByDay but uses 7 as the threshold.
     */
    fun readPowerConsumptionByWeek(solsalixId: String, uid: Int, idx: Int): io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>> {
        // Built from the daily data: fills missing days of the week with zero entries and sorts by timestamp
        return UapDao().readPowerConsumptionByDay(solsalixId, uid, idx).map(
            { filled: List<PowerConsumptionData> ->
                val list = filled.toMutableList()
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                if (list.lastOrNull()?.timestamp != null) {
                    val lastCalendar = Calendar.getInstance()
                    lastCalendar.timeInMillis = list.lastOrNull()?.timestamp!! * 1000
                    calendar.set(Calendar.HOUR_OF_DAY, lastCalendar.get(Calendar.HOUR_OF_DAY))
                    calendar.set(Calendar.MINUTE, lastCalendar.get(Calendar.MINUTE))
                    calendar.set(Calendar.SECOND, lastCalendar.get(Calendar.SECOND))
                    calendar.set(Calendar.MILLISECOND, lastCalendar.get(Calendar.MILLISECOND))
                }
                var time = calendar.time.time / 1000
                // An empty list has a span of 1 day, so it gets 7 zero rows.
                if (list.size < 7 && ((time - (list.firstOrNull()?.timestamp ?: (time - 86400))) / 86400).toInt() < 7) {
                    for (i in 1..7) {
                        val dayCalendar = Calendar.getInstance()
                        dayCalendar.timeInMillis = time * 1000
                        dayCalendar.set(Calendar.HOUR_OF_DAY, 0)
                        dayCalendar.set(Calendar.MINUTE, 0)
                        dayCalendar.set(Calendar.SECOND, 0)
                        dayCalendar.set(Calendar.MILLISECOND, 0)
                        val startOfDay = dayCalendar.time.time
                        dayCalendar.set(Calendar.HOUR_OF_DAY, 24)
                        val endOfDay = dayCalendar.time.time
                        if (list.firstOrNull { it.timestamp * 1000 >= startOfDay && it.timestamp * 1000 < endOfDay } == null) {
                            list.add(PowerConsumptionData(time, 0.0))
                        }
                        time -= 86400
                    }
                } else {
                    // At 7 or more rows, or a span of at least 7 days, the whole span back to the
                    // first row is filled. So the result can hold more than 7 entries.
                    val days = ((time - (list.firstOrNull()?.timestamp ?: (time - 86400))) / 86400).toInt()
                    if (list.size != days) {
                        for (i in 0..days) {
                            val dayCalendar = Calendar.getInstance()
                            dayCalendar.timeInMillis = time * 1000
                            dayCalendar.set(Calendar.HOUR_OF_DAY, 0)
                            dayCalendar.set(Calendar.MINUTE, 0)
                            dayCalendar.set(Calendar.SECOND, 0)
                            dayCalendar.set(Calendar.MILLISECOND, 0)
                            val startOfDay = dayCalendar.time.time
                            dayCalendar.set(Calendar.HOUR_OF_DAY, 24)
                            val endOfDay = dayCalendar.time.time
                            if (list.firstOrNull { it.timestamp * 1000 >= startOfDay && it.timestamp * 1000 < endOfDay } == null) {
                                list.add(PowerConsumptionData(time, 0.0))
                            }
                            time -= 86400
                        }
                    }
                }
                list.sortBy { it.timestamp }
                list
            }
        )
    }

    fun writeEventPath(startTime: Long, endTime: Long) {
        // Stores the range as one EventPath row. deleteEventPath removes a row by the same start
        // and end pair.
        UapDao().writeEventPath(EventPath(startTime, endTime))
    }

    fun deleteEvent(meta: EventMetaData) {
        // A nonzero endTs deletes every event in the range. An endTs of 0 deletes only by start
        // timestamp.
        if (meta.endTs != 0L) {
            return UapDao().deleteEventByRange(meta.startTs, meta.endTs)
        }
        UapDao().deleteEvent(meta.startTs)
    }

    fun getEventCount(startTime: Long, endTime: Long): Int {
        // A synchronous count that blocks until the query returns.
        return UapDao().getEventCount(startTime, endTime)
    }

    fun deleteEventPath(startTime: Long, endTime: Long) {
        UapDao().deleteEventPath(startTime, endTime)
    }

    fun getEventPathList(): io.reactivex.rxjava3.core.Flowable<List<EventPath>> {
        return UapDao().getEventPathList()
    }

    fun readPowerConsumptionFilePath(): io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionFilePath>> {
        return  UapDao().readPowerConsumptionFilePath()
    }

    fun getDeviceInfo(solsalixId: String): io.reactivex.rxjava3.core.Flowable<DeviceInfo> {
        return UapDao().readDeviceInfo(solsalixId)
    }

    fun setDeviceInfo(list: List<DeviceInfo>?) {
        if (list == null) return
        UapDao().writeDeviceInfo(list)
    }

    fun writeDashboardCurrentSort(list: List<SortedData>) {
        // The sort table is cleared and then rewritten, so it holds only the given list, in two
        // separate steps.
        UapDao().clearSortedData()
        UapDao().writeDashboardSort(list)
    }

    fun readDashboardSortedData(): io.reactivex.rxjava3.core.Flowable<List<SortedData>> = UapDao().readDashboardSortedData()

    fun readDashboardSortedData(type: DeviceType): io.reactivex.rxjava3.core.Flowable<List<SortedData>> = UapDao().readDashboardSortedData(type)

    fun deleteExpiredEvent() {
        UapDao().deleteExpiredEvent()
    }

    fun readAutoGenAutomation(model: String, isInPlan: Boolean, isInsertSdCard: Boolean): io.reactivex.rxjava3.core.Flowable<List<UiAutoGenAutomation>> {
        return UapDao().readAutoGenAutomation(model, isInPlan, isInsertSdCard)
    }

    fun writeAutoGenAutomationRule(list: List<UiAutoGenAutomation>) {
        UapDao().deleteAllAutoGenConfig()
        UapDao().writeAutoGenAutomationRule(list)
    }

    fun readAccountInfo() = UapDao().readAccountInfo()

    fun readRichActions(): io.reactivex.rxjava3.core.Flowable<List<RichActions>> {
        return UapDao().getRichActionsList()
    }

    fun writeRichActions(richActions: List<RichActions>) {
        return UapDao().writeRichActionsList(richActions)
    }

    fun getLatestEventTimestamp() = UapDao().getLatestEventTimestamp()

    /**
     * The DAO result is turned into an Observable before it is returned.
     */
    fun getPowerConsumptionLastTimestampBy(solsalixId: String, uid: Int, idx: Int) = UapDao().getLastTimestampBy(solsalixId, uid, idx).toObservable()

    fun deletePowerConsumptionByDevice(solsalixId: String, uid: Int, idx: Int) {
        UapDao().deletePowerConsumptionByDevice(solsalixId, uid, idx)
    }

    fun observeEventDate(startTime: Long, endTime: Long): io.reactivex.rxjava3.core.Observable<List<Long>> {
        // Uses the default time zone, read once when this method is called.
        val timeZone = GregorianCalendar().getTimeZone()
        // The offset now, daylight saving time included; converting to hours truncates. For
        // example, UTC+5:30 (19800000 ms) becomes 5, and UTC-3:30 becomes -3.
        val rawOffset = timeZone.getOffset(System.currentTimeMillis()).toLong()
        // One offset, taken at call time, is used for the whole range. So a range that crosses a
        // daylight saving change is grouped with a single offset.
        val offset = TimeUnit.HOURS.convert(rawOffset, TimeUnit.MILLISECONDS).toInt()
        return UapDao()
                .observeEventDate(startTime, endTime, offset)
    }

    fun getDeviceList(): io.reactivex.rxjava3.core.Flowable<List<DeviceList>> {
        return UapDao().readDeviceList()
    }

    fun observeEvent(startTime: Long, endTime: Long): io.reactivex.rxjava3.core.Observable<List<EventWithActions>> = UapDao().observeEventWithActions(startTime, endTime)

    fun readEventAndAllAction(startTime: Long, endTime: Long) = UapDao().readMyEventWithActions(startTime, endTime)

    /**
     * count has a default but comes before startTime and endTime, so callers who skip it must name
     * the later arguments.
     */
    fun getTriggerEventAndActionByDevice(
        solsalixId: String,
        uid: Int,
        idx: Int,
        count: Int = 5,
        startTime: Long,
        endTime: Long
    ): io.reactivex.rxjava3.core.Observable<List<TriggerEventAndAction>> {
        // combineLatest emits only after both queries have emitted once. After that, it rebuilds
        // the merged list whenever either query emits.
        return io.reactivex.rxjava3.core.Observable.combineLatest(
            UapDao().getEventWithActionsBy(solsalixId, uid, idx, count, startTime, endTime),
            UapDao().getActionWithEventsBy(solsalixId, uid, idx, count, startTime, endTime)
        ) { eventWithActions: List<EventWithActions>, actionWithEvents: List<ActionWithEvents> ->
            // Merge events and actions, newest first, limited to count entries
            val list = ArrayList<TriggerEventAndAction>()
            // Entries built from events have no action.
            list.addAll(eventWithActions.map { TriggerEventAndAction(it.event.timestamp, it.event, null) })
            // Entries built from actions carry the first linked event, or null when there is none.
            list.addAll(actionWithEvents.map { TriggerEventAndAction(it.action.timestamp, it.events.firstOrNull(), it.action) })
            // The sort is stable, so at equal timestamps event entries stay ahead of action
            // entries. For example, with count 5, 5 events and 3 actions give 8 sorted entries,
            // and the newest 5 are kept.
            list.sortByDescending { it.timestamp }
            list.take(count)
        }
    }
}
