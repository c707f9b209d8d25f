/*
 * Declares the Room queries that store and read events, actions, power-consumption rows,
 * promotions, dashboard order, photos, favourites, device info, automation rules, device lists and
 * notification routes. Room generates the implementation from the annotations. Methods returning
 * Flowable or Observable re-run their query and emit a fresh list whenever a table they read
 * changes. Void and Int methods run at once on the caller's thread. Most writes use @Insert with
 * REPLACE, so a row whose primary key already exists is removed and the new one takes its place.
 * Many event and action reads share an inclusive timestamp range filter.
 */
package com.drarano.uaprepository

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.ActionWithEvents
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.DeviceList
import com.drarano.uaprepository.model.DeviceType
import com.drarano.uaprepository.model.EventPath
import com.drarano.uaprepository.model.EventWithActions
import com.drarano.uaprepository.model.Favorite
import com.drarano.uaprepository.model.MyAction
import com.drarano.uaprepository.model.MyEvent
import com.drarano.uaprepository.model.MyPowerConsumption
import com.drarano.uaprepository.model.NotificationRouter
import com.drarano.uaprepository.model.Photo
import com.drarano.uaprepository.model.PowerConsumptionFilePath
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.uaprepository.model.RichActions
import com.drarano.uaprepository.model.SortedData
import com.drarano.uaprepository.model.UiAutoGenAutomation

@Dao
interface UapDao {
    /**
     * When startTime binds as NULL, the CASE yields 1 and every event passes. Otherwise BETWEEN is
     * inclusive at both ends: startTime=100, endTime=200 keeps events stamped 100, 150 and 200,
     * newest first.
     */
    @Query("SELECT * FROM my_event WHERE CASE WHEN :startTime IS NULL THEN 1 ELSE (timestamp BETWEEN :startTime AND :endTime) END ORDER BY timestamp DESC")
    fun getEventWithActionsBy(
        solsalixId: String?,
        uid: Int,
        idx: Int,
        count: Int = 5,
        startTime: Long,
        endTime: Long
    ): io.reactivex.rxjava3.core.Observable<List<EventWithActions>>

    /**
     * Same inclusive range and newest-first order, applied to my_action.
     */
    @Query("SELECT * FROM my_action WHERE CASE WHEN :startTime IS NULL THEN 1 ELSE (timestamp BETWEEN :startTime AND :endTime) END ORDER BY timestamp DESC")
    fun getActionWithEventsBy(
        solsalixId: String?,
        uid: Int,
        idx: Int,
        count: Int = 5,
        startTime: Long,
        endTime: Long
    ): io.reactivex.rxjava3.core.Observable<List<ActionWithEvents>>

    /**
     * Returns the count directly rather than as a stream, so Room rejects a call on the main
     * thread unless the database permits it; count(timestamp) skips rows whose timestamp is NULL.
     */
    @Query("SELECT count(timestamp) FROM my_event WHERE CASE WHEN :startTime IS NULL THEN 1 ELSE (timestamp BETWEEN :startTime AND :endTime) END")
    fun getEventCount(
        startTime: Long,
        endTime: Long
    ): Int

    /**
     * DISTINCT collapses repeats, so in-range timestamps 5, 5, 7 emit [5, 7]; with no ORDER BY,
     * the list order is whatever SQLite returns.
     */
    @Query("SELECT distinct timestamp FROM my_event WHERE CASE WHEN :startTime IS NULL THEN 1 ELSE (timestamp BETWEEN :startTime AND :endTime) END")
    fun observeEventDate(
        startTime: Long,
        endTime: Long,
        timezoneOffset: Int
    ): io.reactivex.rxjava3.core.Observable<List<Long>>

    /**
     * Same rows and order as getEventWithActionsBy, with only the range bound.
     */
    @Query("SELECT * FROM my_event WHERE CASE WHEN :startTime IS NULL THEN 1 ELSE (timestamp BETWEEN :startTime AND :endTime) END ORDER BY timestamp DESC")
    fun observeEventWithActions(
        startTime: Long,
        endTime: Long
    ): io.reactivex.rxjava3.core.Observable<List<EventWithActions>>

    /**
     * LIMIT keeps the newest count rows: count=5 returns at most the five latest events for that
     * solsalixId, uid and idx. A null solsalixId matches no row, since = NULL is never true in SQL.
     */
    @Query("SELECT * FROM my_event WHERE solsalixId = :solsalixId AND uid = :uid AND idx = :idx ORDER BY timestamp DESC LIMIT :count")
    fun getMyEventBy(
        solsalixId: String?,
        uid: Int,
        idx: Int,
        count: Int = 5
    ): io.reactivex.rxjava3.core.Flowable<List<MyEvent>>

    /**
     * readEvent and readMyEvent run identical SQL; the Flowable keeps emitting until it is
     * disposed.
     */
    @Query("SELECT * FROM my_event WHERE CASE WHEN :startTime IS NULL THEN 1 ELSE (timestamp BETWEEN :startTime AND :endTime) END ORDER BY timestamp DESC")
    fun readEvent(
        startTime: Long,
        endTime: Long
    ): io.reactivex.rxjava3.core.Flowable<List<MyEvent>>

    /**
     * An aggregate without GROUP BY yields one row even when nothing matches, so each emission
     * carries at most one value: the latest timestamp for this solsalixId, uid and idx.
     */
    @Query("SELECT max(timestamp) FROM my_event WHERE solsalixId = :solsalixId AND uid = :uid AND idx = :idx")
    fun getLastTimestampBy(
        solsalixId: String,
        uid: Int,
        idx: Int
    ): io.reactivex.rxjava3.core.Flowable<List<Long>>

    @Query("SELECT * FROM my_event WHERE CASE WHEN :startTime IS NULL THEN 1 ELSE (timestamp BETWEEN :startTime AND :endTime) END ORDER BY timestamp DESC")
    fun readMyEvent(
        startTime: Long,
        endTime: Long
    ): io.reactivex.rxjava3.core.Flowable<List<MyEvent>>

    /**
     * Largest timestamp across all of my_event, regardless of device, re-emitted whenever my_event
     * changes.
     */
    @Query("SELECT max(timestamp) FROM my_event")
    fun getLatestEventTimestamp(): io.reactivex.rxjava3.core.Flowable<List<Long>>

    /**
     * Exact match: timestamp=500 returns only actions stamped 500; a NULL binding makes the CASE
     * 1, so every action is returned.
     */
    @Query("SELECT * FROM my_action WHERE CASE WHEN :timestamp IS NULL THEN 1 ELSE timestamp = :timestamp END")
    fun getMyAction(
        timestamp: Long,
        solsalixId: String?,
        uid: Int
    ): io.reactivex.rxjava3.core.Flowable<List<MyAction>>

    /**
     * Newest first, capped at count actions for the solsalixId, uid and idx: count=3 returns at
     * most three rows.
     */
    @Query("SELECT * FROM my_action WHERE solsalixId = :solsalixId AND uid = :uid AND idx = :idx ORDER BY timestamp DESC LIMIT :count")
    fun getMyActionBy(
        solsalixId: String?,
        uid: Int,
        idx: Int,
        count: Int = 5
    ): io.reactivex.rxjava3.core.Flowable<List<MyAction>>

    @Transaction
    @Query("SELECT * FROM my_event WHERE CASE WHEN :startTime IS NULL THEN 1 ELSE (timestamp BETWEEN :startTime AND :endTime) END ORDER BY timestamp DESC")
    fun readMyEventWithActions(
        startTime: Long,
        endTime: Long
    ): io.reactivex.rxjava3.core.Flowable<List<EventWithActions>>

    /**
     * Transactional, newest-first read of actions within the inclusive range.
     */
    @Transaction
    @Query("SELECT * FROM my_action WHERE CASE WHEN :startTime IS NULL THEN 1 ELSE (timestamp BETWEEN :startTime AND :endTime) END ORDER BY timestamp DESC")
    fun readMyAction(
        startTime: Long,
        endTime: Long
    ): io.reactivex.rxjava3.core.Flowable<List<MyAction>>

    /**
     * REPLACE removes any action with the same primary key and inserts the new one, so writing an
     * action again updates it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writeMyAction(list: List<MyAction>)

    /**
     * Identical REPLACE insert to writeMyAction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writeTodayMyAction(list: List<MyAction>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writeEvent(list: List<MyEvent>)

    /**
     * Room runs both inserts inside one transaction, so a failure rolls back both lists and leaves
     * no half-written pair.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writeMyEventAndMyAction(events: List<MyEvent>, actions: List<MyAction>)

    /**
     * Same single-transaction REPLACE insert as writeMyEventAndMyAction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writeTodayMyEventAndMyAction(event: List<MyEvent>, actions: List<MyAction>)

    /**
     * Deletes events in the inclusive range; deleteEventByRange runs the identical statement.
     */
    @Query("DELETE FROM my_event WHERE CASE WHEN :startTime IS NULL THEN 1 ELSE (timestamp BETWEEN :startTime AND :endTime) END")
    fun deleteEvent(
        startTime: Long,
        endTime: Long
    )

    /**
     * Removes only events stamped exactly with the given value; no match deletes nothing.
     */
    @Query("DELETE FROM my_event WHERE timestamp = :timestamp")
    fun deleteEvent(timestamp: Long)

    /**
     * strftime('%s', 'now') is the current Unix time in whole seconds. The strict > keeps a row
     * stamped exactly now: at now=1000, a row at 999 is deleted and a row at 1000 stays.
     */
    @Query("DELETE FROM my_event WHERE CAST(strftime('%s', 'now') AS INTEGER) > timestamp ")
    fun deleteExpiredEvent()

    /**
     * Single-row REPLACE insert: an action with the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setMyAction(myAction: MyAction)

    /**
     * Acts on my_action: deletes actions whose timestamp lies in the inclusive range.
     */
    @Query("DELETE FROM my_action WHERE CASE WHEN :startTime IS NULL THEN 1 ELSE (timestamp BETWEEN :startTime AND :endTime) END")
    fun deleteEventPath(
        startTime: Long,
        endTime: Long
    )

    /**
     * Same statement as the two-argument deleteEvent.
     */
    @Query("DELETE FROM my_event WHERE CASE WHEN :startTime IS NULL THEN 1 ELSE (timestamp BETWEEN :startTime AND :endTime) END")
    fun deleteEventByRange(
        startTime: Long,
        endTime: Long
    )

    /**
     * Room finds the row to delete by the primary key of the given Promotion; its other fields do
     * not matter.
     */
    @Delete
    fun deletePromotion(promotion: Promotion)

    /**
     * The three CASE tests are joined by OR, so a row goes when any one holds; a null solsalixId
     * makes the first test 1 and deletes every power_consumption row.
     */
    @Query("DELETE FROM power_consumption WHERE CASE WHEN :solsalixId IS NULL THEN 1 ELSE solsalixId = :solsalixId END OR CASE WHEN :uid IS NULL THEN 1 ELSE uid = :uid END OR CASE WHEN :idx IS NULL THEN 1 ELSE solsalixId = :idx END")
    fun deletePowerConsumptionByDevice(
            solsalixId: String?,
            uid: Int,
            idx: Int
    )

    /**
     * LIKE '%h.json' matches filenames ending in h.json: 'a_h.json' matches, 'a_d.json' does not.
     */
    @Query("SELECT * FROM power_consumption WHERE CASE WHEN :solsalixId IS NULL THEN 1 ELSE solsalixId = :solsalixId END OR CASE WHEN :uid IS NULL THEN 1 ELSE uid = :uid END OR CASE WHEN :idx IS NULL THEN 1 ELSE solsalixId = :idx END AND filename LIKE '%h.json'")
    fun readPowerConsumptionByHour(
            solsalixId: String,
            uid: Int,
            idx: Int
    ): io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>>

    /**
     * Same query with the suffix pattern '%d.json'.
     */
    @Query("SELECT * FROM power_consumption WHERE CASE WHEN :solsalixId IS NULL THEN 1 ELSE solsalixId = :solsalixId END OR CASE WHEN :uid IS NULL THEN 1 ELSE uid = :uid END OR CASE WHEN :idx IS NULL THEN 1 ELSE solsalixId = :idx END AND filename LIKE '%d.json'")
    fun readPowerConsumptionByDay(
            solsalixId: String,
            uid: Int,
            idx: Int
    ): io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>>

    /**
     * Same query with the suffix pattern '%w.json'.
     */
    @Query("SELECT * FROM power_consumption WHERE CASE WHEN :solsalixId IS NULL THEN 1 ELSE solsalixId = :solsalixId END OR CASE WHEN :uid IS NULL THEN 1 ELSE uid = :uid END OR CASE WHEN :idx IS NULL THEN 1 ELSE solsalixId = :idx END AND filename LIKE '%w.json'")
    fun readPowerConsumptionByWeek(
            solsalixId: String,
            uid: Int,
            idx: Int
    ): io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>>

    /**
     * Same query with the suffix pattern '%m.json'.
     */
    @Query("SELECT * FROM power_consumption WHERE CASE WHEN :solsalixId IS NULL THEN 1 ELSE solsalixId = :solsalixId END OR CASE WHEN :uid IS NULL THEN 1 ELSE uid = :uid END OR CASE WHEN :idx IS NULL THEN 1 ELSE solsalixId = :idx END AND filename LIKE '%m.json'")
    fun readPowerConsumptionByMonth(
            solsalixId: String,
            uid: Int,
            idx: Int
    ): io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>>

    /**
     * Same query with the suffix pattern '%y.json'.
     */
    @Query("SELECT * FROM power_consumption WHERE CASE WHEN :solsalixId IS NULL THEN 1 ELSE solsalixId = :solsalixId END OR CASE WHEN :uid IS NULL THEN 1 ELSE uid = :uid END OR CASE WHEN :idx IS NULL THEN 1 ELSE solsalixId = :idx END AND filename LIKE '%y.json'")
    fun readPowerConsumptionByYear(
            solsalixId: String,
            uid: Int,
            idx: Int
    ): io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writePowerConsumptionList(list: List<MyPowerConsumption>)

    /**
     * Every my_event_path row as a list, re-emitted on each change to that table.
     */
    @Query("SELECT * FROM my_event_path")
    fun getEventPathList(): io.reactivex.rxjava3.core.Flowable<List<EventPath>>

    /**
     * Same query mapped to one EventPath: Room emits the first row and emits nothing while the
     * table is empty.
     */
    @Query("SELECT * FROM my_event_path")
    fun getEventPath(): io.reactivex.rxjava3.core.Flowable<EventPath>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writeEventPath(path: EventPath)

    @Query("SELECT * FROM richActions")
    fun getRichActionsList(): io.reactivex.rxjava3.core.Flowable<List<RichActions>>

    /**
     * Empties richActions; rows in sorted_data are left as they are.
     */
    @Query("DELETE FROM richActions")
    fun clearSortedData()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writeRichActionsList(richActions: List<RichActions>)

    /**
     * Emits the first account row, and nothing while account is empty.
     */
    @Query("SELECT * FROM account")
    fun readAccountInfo(): io.reactivex.rxjava3.core.Flowable<AccountInfo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writeAccount(info: AccountInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writePromotionOffer(list: List<PromotionOffer>)

    @Query("SELECT * FROM promotion_offer")
    fun readPromotionOfferList(): io.reactivex.rxjava3.core.Flowable<List<PromotionOffer>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writePromotion(list: List<Promotion>)

    @Query("SELECT * FROM promotion")
    fun readPromotionList(): io.reactivex.rxjava3.core.Flowable<List<Promotion>>

    /**
     * A null file sets the column to NULL; an unknown uuid matches no row and changes nothing.
     */
    @Query("UPDATE promotion SET file = :file WHERE uuid = :uuid")
    fun updatePromotionFile(uuid: String, file: String?)

    /**
     * Same per-uuid update for jsonPath; here the value cannot be null.
     */
    @Query("UPDATE promotion SET jsonPath = :json WHERE uuid = :uuid")
    fun updatePromotionJson(uuid: String, json: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writeDashboardSort(list: List<SortedData>)

    /**
     * `order` needs backquotes because ORDER is an SQL keyword; rows come back by ascending order
     * value.
     */
    @Query("SELECT * FROM sorted_data ORDER BY `order`")
    fun readDashboardSortedData(): io.reactivex.rxjava3.core.Flowable<List<SortedData>>

    /**
     * Adds an equality test on `type` to the same ascending sort.
     */
    @Query("SELECT * FROM sorted_data WHERE `type` =:type ORDER BY `order` ASC")
    fun readDashboardSortedData(type: DeviceType): io.reactivex.rxjava3.core.Flowable<List<SortedData>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writePhotoList(info: List<Photo>)

    @Query("SELECT * FROM photo")
    fun readPhotoList(): io.reactivex.rxjava3.core.Flowable<List<Photo>>

    /**
     * `index` is quoted because INDEX is an SQL keyword; the Flowable emits the first match and
     * nothing while no photo has that index.
     */
    @Query("SELECT * FROM photo WHERE `index` = :index")
    fun readPhoto(index: String): io.reactivex.rxjava3.core.Flowable<Photo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writeFavorite(list: List<Favorite>)

    @Query("SELECT * FROM my_favorite")
    fun readFavoriteList(): io.reactivex.rxjava3.core.Flowable<List<Favorite>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writeDeviceInfo(list: List<DeviceInfo>)

    /**
     * Emits the first deviceinfo row for the solsalixId, and nothing until such a row exists.
     */
    @Query("SELECT * FROM deviceinfo WHERE solsalixId = :solsalixId")
    fun readDeviceInfo(solsalixId: String): io.reactivex.rxjava3.core.Flowable<DeviceInfo>

    @Query("SELECT * FROM deviceinfo")
    fun readAllDeviceInfo(): io.reactivex.rxjava3.core.Flowable<List<DeviceInfo>>

    @Query("SELECT * FROM power_consumption_file_path")
    fun readPowerConsumptionFilePath(): io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionFilePath>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writePowerConsumptionFilePath(list: List<PowerConsumptionFilePath>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writeAutoGenAutomationRule(list: List<UiAutoGenAutomation>)

    /**
     * Booleans bind as 1 or 0, so inPlan=true matches rows whose isInPlan is 1; all three
     * conditions must hold.
     */
    @Query("SELECT * FROM automation where model = :model and isInPlan = :inPlan and `isInSdCard` =:isInsertSdCard")
    fun readAutoGenAutomation(model: String, inPlan: Boolean, isInsertSdCard: Boolean): io.reactivex.rxjava3.core.Flowable<List<UiAutoGenAutomation>>

    /**
     * REPLACE inserts only add or overwrite by key, so rules missing from a newer list remain
     * until this delete runs.
     */
    @Query("DELETE FROM automation")
    fun deleteAllAutoGenConfig()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writeDeviceList(list: List<DeviceList>)

    /**
     * Clears notification_router completely; REPLACE inserts alone never remove routes absent from
     * a new list.
     */
    @Query("DELETE FROM notification_router")
    fun deleteALLNotificationRouter()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun writeNotificationRouterList(list: List<NotificationRouter>)

    /**
     * Either test suffices: event_id=3 with isOnline=true returns rows with event_id 3 plus every
     * row whose route is 1.
     */
    @Query("SELECT * FROM notification_router where event_id =:event_id or route =:isOnline")
    fun readNotificationRouter(event_id: Int, isOnline: Boolean): io.reactivex.rxjava3.core.Flowable<List<NotificationRouter>>

    /**
     * Every device_list row, re-emitted whenever device_list changes.
     */
    @Query("SELECT * FROM device_list")
    fun readDeviceList(): io.reactivex.rxjava3.core.Flowable<List<DeviceList>>
}
