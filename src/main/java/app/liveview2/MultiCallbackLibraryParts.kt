package app.liveview2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.Log
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import com.drarano.uaprepository.OpenApi___EventKt
import com.drarano.uaprepository.OpenApi___SubscriptionKt
import com.drarano.uaprepository.setAutomation
import com.drarano.uaprepository.readDeviceInfo
import com.drarano.uaprepository.setDeviceInfo
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.model.DeviceInfoUpdate
import com.drarano.uaprepository.model.EventList
import com.drarano.uaprepository.model.EventPath
import com.drarano.uaprepository.model.Gen1FWUpdate
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.Policy
import com.drarano.unify.model.FwUpdateStatus
import com.drarano.unify.model.UiMetaInfo
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import java.util.Calendar
import callbacks.AutomationResult
import callbacks.DeviceInfoMapper
import callbacks.EventMerger
import callbacks.EventTypeMatcher
import operators.DeviceAutomationFunction
import scenes.SceneIdCollector
import utils.Logger
import com.drarano.uaprepository.utils.RetryWithDelay
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import io.reactivex.rxjava3.core.Single
import kotlin.jvm.internal.Ref
import app.media.AppUtils
import callbacks.PurchaseListener
import gen1.TimezoneResultCallback
import app.viewmodel.TimezoneLoader
import com.android.billingclient.api.Purchase
import com.drarano.uaprepository.enableDeviceToSubscription

/**
 * Library code merged by R8 into MultiCallback (an event-transport store's insert, load and
 * dropped-event queries and its store-then-upload job). Nothing in the app constructs these kinds;
 * kept out of the build.
 */
class MultiCallbackLibraryParts(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : s6.b_2, r6.g {

    override fun apply(response: Any?): Any? {
        val cacheFull = n6.c_2.CACHE_FULL

        return when (kind) {
            27 -> {
                val database = response as SQLiteDatabase
                val store = first as r6.i_2
                // Database size is page_count × page_size, for example 1000 pages × 4096 bytes =
                // 4096000 bytes.
                val pageCount = store.a().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val dbSize = store.a().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val config = store.v
                val maxSize = config.a
                val event = second as k6.i_2

                val eventId: Long
                // At or above the configured maximum, the event is not stored. One CACHE_FULL drop
                // is recorded for its transport name and -1 is returned.
                if (dbSize >= maxSize) {
                    store.e(1L, cacheFull, event.a)
                    eventId = -1L
                } else {
                    val transportContext = third as k6.j_2
                    // The existing transport context row is reused when found. Otherwise one is
                    // inserted with next_request_ms set to 0.
                    val existingContextId = r6.i_2.b(database, transportContext)
                    val contextId: Long
                    if (existingContextId != null) {
                        contextId = existingContextId
                    } else {
                        val values = ContentValues()
                        values.put("backend_name", transportContext.a)
                        values.put("priority", u6.a_2.a(transportContext.c))
                        values.put("next_request_ms", 0)
                        val extras = transportContext.b
                        if (extras != null) {
                            // Extras are stored as Base64 text with flag 0, which is
                            // Base64.DEFAULT.
                            values.put("extras", Base64.encodeToString(extras, 0))
                        }
                        contextId = database.insert("transport_contexts", null, values)
                    }

                    val payload = event.c.b
                    val maxBlobSize = config.e
                    // A payload no larger than the blob limit is stored inline. Otherwise the
                    // events row gets an empty payload and the bytes go to event_payloads.
                    val isInline = payload.size <= maxBlobSize

                    val values = ContentValues()
                    values.put("context_id", contextId)
                    values.put("transport_name", event.a)
                    values.put("timestamp_ms", event.d)
                    values.put("uptime_ms", event.e)
                    values.put("payload_encoding", event.c.a.a)
                    values.put("code", event.b)
                    values.put("num_attempts", 0)
                    values.put("inline", isInline)
                    values.put("payload", if (isInline) payload else ByteArray(0))
                    val insertedId = database.insert("events", null, values)

                    // Payloads larger than the blob limit are stored in numbered chunks
                    if (!isInline) {
                        // For example, a 250-byte payload with a 100-byte limit gives 3 chunks:
                        // [0,100), [100,200) and [200,250).
                        val chunkCount = Math.ceil(payload.size.toDouble() / maxBlobSize).toInt()
                        // sequence_num starts at 1. The reader reassembles chunks by ordering on
                        // this column, so it must stay monotonic.
                        for (sequenceNum in 1..chunkCount) {
                            val chunk = Arrays.copyOfRange(
                                payload,
                                (sequenceNum - 1) * maxBlobSize,
                                Math.min(sequenceNum * maxBlobSize, payload.size)
                            )
                            val chunkValues = ContentValues()
                            chunkValues.put("event_id", insertedId)
                            chunkValues.put("sequence_num", sequenceNum)
                            chunkValues.put("bytes", chunk)
                            database.insert("event_payloads", null, chunkValues)
                        }
                    }

                    // Every metadata entry becomes its own row keyed by the new event id. The
                    // casts require keys and values to be strings.
                    for (entry in Collections.unmodifiableMap(event.f).entries) {
                        val metadataValues = ContentValues()
                        metadataValues.put("event_id", insertedId)
                        metadataValues.put("name", entry.key as String)
                        metadataValues.put("value", entry.value as String)
                        database.insert("event_metadata", null, metadataValues)
                    }
                    eventId = insertedId
                }
                eventId
            }
            28 -> {
                val rows = response as Cursor
                val repository = first as r6.i_2
                val events = second as MutableList<Any?>

                // The column order is fixed by the query: 0 id, 1 transport name, 2 and 3 the two
                // times, 4 encoding, 5 payload, 6 code, 7 inline flag.
                while (rows.moveToNext()) {
                    val rowId = rows.getLong(0)
                    val isInline = rows.getInt(7) != 0

                    val builder = N9.d_2(0.toByte(), 6)
                    builder.y = HashMap<Any?, Any?>()
                    // A row with a null transport name aborts the whole read with
                    // NullPointerException.
                    builder.t = rows.getString(1)
                        ?: throw NullPointerException("Null transportName")
                    builder.w = rows.getLong(2)
                    builder.x = rows.getLong(3)

                    if (isInline) {
                        val encoding = rows.getString(4)
                        // A null encoding falls back to r6.i_2.x.
                        val payloadEncoding = if (encoding == null) {
                            r6.i_2.x
                        } else {
                            h6.b_2(encoding)
                        }
                        builder.v = k6.m_2(
                            payloadEncoding,
                            rows.getBlob(5)
                        )
                    } else {
                        val encoding = rows.getString(4)
                        val payloadEncoding = if (encoding == null) {
                            r6.i_2.x
                        } else {
                            h6.b_2(encoding)
                        }

                        // Chunks are read in sequence_num order and concatenated, which reverses
                        // the split done when the event was stored.
                        fun getPayloadBytes(eventId: Long): ByteArray {
                            val database = repository.a()
                            val cursor = database.query(
                                "event_payloads",
                                arrayOf("bytes"),
                                "event_id = ?",
                                arrayOf(eventId.toString()),
                                null,
                                null,
                                "sequence_num"
                            )
                            // use closes the cursor even if reading a chunk throws.
                            cursor.use { c ->
                                val chunks = ArrayList<ByteArray>()
                                var total = 0
                                while (c.moveToNext()) {
                                    val chunk = c.getBlob(0)
                                    chunks.add(chunk)
                                    total += chunk.size
                                }
                                // The total size is summed first, so the result array is allocated
                                // exactly once.
                                val result = ByteArray(total)
                                var index = 0
                                chunks.forEach { chunk ->
                                    System.arraycopy(chunk, 0, result, index, chunk.size)
                                    index += chunk.size
                                }
                                return result
                            }
                        }

                        builder.v = k6.m_2(payloadEncoding, getPayloadBytes(rowId))
                    }

                    // The code is set only when the column is not NULL.
                    if (!rows.isNull(6)) {
                        builder.u = rows.getInt(6)
                    }

                    val eventInternal = builder.g()
                    val transportContext = third as k6.j_2
                    // Rows are appended in cursor order. The return value is null because the
                    // results live in the caller's list.
                    events.add(r6.b_2(rowId, transportContext, eventInternal))
                }
                null
            }
            else -> {
                val cursor = response as Cursor
                val store = first as r6.i_2
                val droppedBySource = second as MutableMap<Any?, Any?>

                while (cursor.moveToNext()) {
                    val logSource = cursor.getString(0)
                    val reasonCode = cursor.getInt(1)
                    // Codes 1 to 6 map to specific reasons. Code 0 and unknown codes stay
                    // REASON_UNKNOWN, and unknown codes are also logged.
                    var reason = n6.c_2.REASON_UNKNOWN
                    when (reasonCode) {
                        0 -> {}
                        1 -> reason = n6.c_2.MESSAGE_TOO_OLD
                        2 -> reason = cacheFull
                        3 -> reason = n6.c_2.PAYLOAD_TOO_BIG
                        4 -> reason = n6.c_2.MAX_RETRIES_REACHED
                        5 -> reason = n6.c_2.INVALID_PAYLOD
                        6 -> reason = n6.c_2.SERVER_ERROR
                        else -> u5.o_2.d(
                            "SQLiteEventStore",
                            "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN",
                            reasonCode
                        )
                    }
                    val count = cursor.getLong(2)
                    // Drop counts are grouped per log source. One source can carry several
                    // entries, one for each reason.
                    if (!droppedBySource.containsKey(logSource)) {
                        droppedBySource[logSource] = ArrayList<Any?>()
                    }
                    (droppedBySource[logSource] as MutableList<Any?>).add(n6.d_2(count, reason))
                }

                val metricsBuilder = third as C0.h_2
                for (entry in droppedBySource.entries) {
                    val source = entry.key as String
                    val dropped = Collections.unmodifiableList(entry.value as List<*>)
                    (metricsBuilder.u as ArrayList<Any?>).add(n6.e_2(source, dropped))
                }

                val now = store.t.a()
                val database = store.a()
                // The read of last_metrics_upload_ms runs inside a transaction. endTransaction in
                // finally ends it even when the read throws.
                database.beginTransaction()
                val globalState = try {
                    val state = r6.i_2.t(
                        database.rawQuery(
                            "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                            arrayOf<String>()
                        ),
                        r6.f_2(now)
                    ) as n6.g
                    database.setTransactionSuccessful()
                    state
                } finally {
                    database.endTransaction()
                }
                metricsBuilder.t = globalState

                val pageCount = store.a().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val dbSize = store.a().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                // The maximum size here comes from r6.a_2.f_3, not from the store's own config.
                val maxSize = r6.a_2.f_3.a
                metricsBuilder.v = n6.b_2(n6.f_2(dbSize, maxSize))
                metricsBuilder.w = store.w.get() as String

                n6.a_2(
                    metricsBuilder.t as n6.g,
                    Collections.unmodifiableList(metricsBuilder.u as ArrayList<*>),
                    metricsBuilder.v as n6.b_2,
                    metricsBuilder.w as String
                )
            }
        }
    }

    override fun execute(): Any? {
        val uploader = first as p6.a_2
        val store = uploader.d as r6.i_2
        val transportContext = second as k6.j_2
        val priority = transportContext.c
        val event = third as k6.i_2
        val eventName = event.a

        // Debug output is written only when this tag is loggable at DEBUG (3).
        val tag = "TRuntime." + "SQLiteEventStore"
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, "Storing event with priority=" + priority + ", name=" + eventName + " for destination " + transportContext.a)
        }
        // The event is persisted first through kind 27. The upload request follows, so the stored
        // event is available to it.
        store.c(MultiCallbackLibraryParts(store, event, transportContext, 27))

        uploader.a.a(transportContext, 1, false)
        return null
    }
}

/**
 * Kinds 2 to 4, 6 to 11, 13, 22 and 23 of MultiCallback.apply: merged lambda kinds that nothing in the
 * app constructs (another version's event, subscription, automation and device screens); kept out
 * of the build.
 */
class MultiCallbackOtherKinds(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) {
    fun apply(response: Any): Any {
        return when (kind) {
            2 -> {
                OpenApi___EventKt.queryEventsInRange(
                    first as Calendar,
                    second as Calendar,
                    third as Repository,
                    response as List<*>
                )
            }
            3 -> {
                OpenApi___EventKt.mapEventList(
                    first as Repository,
                    second as Function1<*, *>,
                    third as EventPath,
                    response as EventList
                )
            }
            4 -> {
                OpenApi___SubscriptionKt.mapSubscriptionResult(
                    first as Repository,
                    second as String,
                    third as List<*>,
                    response as JsonWrapper
                )
            }
            6 -> {
                val automations = response as List<*>
                val viewModel = first as SharedAutomationViewModel
                val uiDeviceList = second as List<*>
                val hasCloudRecord = third as Function1<*, *>

                viewModel.buildUiAutomations(automations, P9.d_2.k(uiDeviceList), hasCloudRecord).h()
            }
            7 -> {
                val device = response as UiDevice
                val viewModel = first as SharedAutomationViewModel
                val hasCloudRecord = second as Function1<*, *>
                val getUiDevice = third as Ca.d_2

                // RetryWithDelay(21, 1000L) is applied to the mapped source, so a failing mapping
                // is retried with a one-second delay.
                val source = P9.d_2.k(device)
                val counter = Ref.IntRef()
                val mapped = source.h(DeviceAutomationFunction(hasCloudRecord, counter, viewModel, getUiDevice, 5))
                val retry = RetryWithDelay(21, 1000L)
                aa.c0_2(mapped, retry, 1)
            }
            8 -> {
                val automation = response as UiAutomation
                val newUiAutomationList = second as Ref.ObjectRef<*>
                val needActiveAutomation = third as List<*>

                val existingAutomations = newUiAutomationList.element as List<UiAutomation>
                val collectSceneId = SceneIdCollector(2, needActiveAutomation as ArrayList<*>)
                // Work is done on a copy, so the incoming automation is never modified by the
                // merge steps below.
                var normalizedAutomation = automation.copy()

                // An exact match on action, events and device id returns before any merging. The
                // existing automation's scene id is collected instead.
                for (existingAutomation in existingAutomations) {
                    if (SharedAutomationViewModel.isSameAction(existingAutomation.action, automation.action) &&
                        SharedAutomationViewModel.isSameEvent(existingAutomation.event, automation.event) &&
                        existingAutomation.solsaLixId == automation.solsaLixId
                    ) {
                        Logger.log(1, "isSame $automation & $existingAutomation", null)
                        collectSceneId.invoke(existingAutomation.sceneId)
                        return AutomationResult(null)
                    }
                }

                // Pair event types 8 and 24 with the counterpart event of another automation on the same device
                var recordingMerged: UiAutomation? = null
                val recordingCopy = normalizedAutomation.copy()
                recordingLoop@ for (event in normalizedAutomation.event) {
                    // Events other than 8 or 24 get -1, which is expected to match nothing, so
                    // they cause no merge.
                    val pairedType = if (event.type == 24) 8 else if (event.type == 8) 24 else -1
                    // Candidates must share solsaLixId, uid and idx with the automation being
                    // normalized.
                    val sameDevice = existingAutomations.filter {
                        it.solsaLixId == normalizedAutomation.solsaLixId &&
                            it.uid == normalizedAutomation.uid &&
                            it.idx == normalizedAutomation.idx
                    }
                    for (other in sameDevice) {
                        if ((AppUtils.filterEvents(other.event, EventTypeMatcher(pairedType, 0)) as Collection<*>).isEmpty()) {
                            continue
                        }
                        val events = AppUtils.toArrayList(recordingCopy.event)
                        val pairedEvent = other.event.firstOrNull { it.type == pairedType }
                        // The partner's event of the paired type is replaced inside the copy's
                        // event list, with the current event supplied through EventMerger.
                        recordingCopy.event = AppUtils.replaceItem(events, pairedEvent, EventMerger(event, 0))
                        recordingMerged = recordingCopy
                        break@recordingLoop
                    }
                }
                if (recordingMerged != null) {
                    normalizedAutomation = recordingMerged
                }

                // Same pairing for event types 5 and 25
                var dayNightMerged: UiAutomation? = null
                // This step starts from the result of the 8/24 step, so both merges can apply to
                // one automation.
                val dayNightCopy = normalizedAutomation.copy()
                dayNightLoop@ for (event in normalizedAutomation.event) {
                    val pairedType = if (event.type == 5) 25 else if (event.type == 25) 5 else -1
                    val sameDevice = existingAutomations.filter {
                        it.solsaLixId == normalizedAutomation.solsaLixId &&
                            it.uid == normalizedAutomation.uid &&
                            it.idx == normalizedAutomation.idx
                    }
                    for (other in sameDevice) {
                        if ((AppUtils.filterEvents(other.event, EventTypeMatcher(pairedType, 1)) as Collection<*>).isEmpty()) {
                            continue
                        }
                        val events = AppUtils.toArrayList(dayNightCopy.event)
                        val pairedEvent = other.event.firstOrNull { it.type == pairedType }
                        dayNightCopy.event = AppUtils.replaceItem(events, pairedEvent, EventMerger(event, 1))
                        dayNightMerged = dayNightCopy
                        break@dayNightLoop
                    }
                }
                if (dayNightMerged != null) {
                    normalizedAutomation = dayNightMerged
                }

                // The comparison is repeated after merging, because a merged automation can now
                // equal an existing one.
                val sameAutomation = existingAutomations.firstOrNull {
                    SharedAutomationViewModel.isSameAction(it.action, normalizedAutomation.action) &&
                        SharedAutomationViewModel.isSameEvent(it.event, normalizedAutomation.event) &&
                        it.solsaLixId == normalizedAutomation.solsaLixId
                }
                if (sameAutomation == null) {
                    Logger.log(1, "isNotSame $automation", null)
                    // A scene id is collected on every path: the new automation's id when it is
                    // kept, otherwise the matching existing one's.
                    collectSceneId.invoke(normalizedAutomation.sceneId)
                    return AutomationResult(normalizedAutomation)
                }

                Logger.log(1, "isSame $normalizedAutomation & $sameAutomation", null)
                collectSceneId.invoke(sameAutomation.sceneId)
                AutomationResult(null)
            }
            9 -> {
                val automation = response as UiAutomation
                val newAutomation = first as Ref.ObjectRef<Any?>
                val policyRef = second as Ref.ObjectRef<Any?>
                val viewModel = third as SharedAutomationViewModel

                // The normalized copy and its policy are both handed back through the refs before
                // the repository call, so the caller can read them afterwards.
                val normalizedAutomation = automation.copy(name = automation.name)
                newAutomation.element = normalizedAutomation
                val policy: Policy = viewModel.toPolicy(normalizedAutomation, viewModel.sessionProvider.current())
                policyRef.element = policy
                viewModel.repository.setAutomation(policy)
            }
            10 -> {
                val devices = response as List<*>
                val uiDevices = first as Ref.ObjectRef<Any?>
                val viewModel = second as SharedDeviceViewModel
                val ssid = third as String

                uiDevices.element = devices
                // The same list element supplies solsaLixNo, uid and idx for the device info
                // lookup.
                val solsaLixNo = (devices.first() as UiDevice).solsaLixNo
                val uid = (devices.first() as UiDevice).uid
                val idx = (devices.first() as UiDevice).idx
                val info = UiMetaInfo(solsaLixNo, uid, idx)
                info.wifiSSID = ssid

                viewModel.repository.readDeviceInfo(info.solsalixNo)
                    .h(DeviceInfoMapper(info, viewModel, 2))
            }
            11 -> {
                val viewModel = first as SharedDeviceViewModel
                val newName = second as String
                val solsalixId = third as String

                viewModel.repository.setDeviceInfo(
                    DeviceInfoUpdate.Request(newName, false, solsalixId = solsalixId)
                )
            }
            13 -> {
                val currentStatus = response as Gen1FWUpdate
                val counter = first as Ref.IntRef
                val viewModel = second as SharedDeviceViewModel
                val uiDevice = third as UiDevice

                val data = viewModel.devices

                // The device is located by solsaLixNo, uid and idx in the live list. If none
                // matches, the status update does nothing.
                fun updateDeviceStatus(status: FwUpdateStatus) {
                    (data.value as List<*>?)?.firstOrNull {
                        val device = it as UiDevice
                        device.solsaLixNo == uiDevice.solsaLixNo &&
                            device.uid == uiDevice.uid &&
                            device.idx == uiDevice.idx
                    }?.let { (it as UiDevice).fwUpdateStatus = status }
                }

                // The counter goes up on every status report and appears in the message of the
                // exception thrown below.
                counter.element++

                if (currentStatus.step != "" && currentStatus.step != null) {
                    val step = currentStatus.step
                    if (step == "2") {
                        // Step 2 switches to Downloading only when progress is non-empty. Steps
                        // other than 2 and 3 change no status but still post an update.
                        if (currentStatus.progress != "") {
                            updateDeviceStatus(FwUpdateStatus.Downloading)
                        }
                    } else if (step == "3") {
                        updateDeviceStatus(FwUpdateStatus.Installing)
                    }
                    AppUtils.postChanged(data)
                }

                val status = currentStatus.status
                // Any status other than "done" or "fail" throws, so the caller sees this report as
                // not yet finished.
                if (status != "done" && status != "fail") {
                    throw Exception(f.z_2.e(counter.element, "Upgrading Times:"))
                }

                // Both "done" and "fail" reach this point and set Completed.
                updateDeviceStatus(FwUpdateStatus.Completed)
                AppUtils.postChanged(data)
                currentStatus
            }
            22 -> {
                val allDevice = first as List<UiDevice>
                val viewModel = second as SharedSubscriptionViewModel
                val deviceList = third as List<*>

                val deviceSolsaLixNoList = ArrayList<Any?>()
                allDevice.forEach {
                    deviceSolsaLixNoList.add(it.solsaLixNo)
                }

                viewModel.repository.enableDeviceToSubscription(
                    deviceSolsaLixNoList,
                    deviceList
                )
            }
            23 -> {
                val result = response as String
                val viewModel = first as SharedSubscriptionViewModel
                val changeStreamTypeList = second as List<*>
                val toStreamType = third as UiDevice.StreamType

                viewModel.changeStreamType(changeStreamTypeList as ArrayList<*>, toStreamType)
                result
            }
            else -> response
        }
    }
}

/**
 * MultiCallback's gen 1 timezone list callback and its purchase-result kind: merged lambda kinds
 * that nothing in the app constructs (another version's device settings and subscription screens,
 * whose TimezoneResultCallback and PurchaseListener the tree lacks); kept out of the build.
 */
class MultiCallbackOtherCallbacks(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : camera.ListCallback {

    override fun onResult(list: List<*>?) {
        val uiDevice = first as UiDevice
        val viewModel = second as SharedDeviceViewModel
        val index = third as String

        // A null or empty list leaves the device's timezone untouched and skips the change
        // notification.
        if (list.isNullOrEmpty()) return

        var timeZoneValue: String? = null
        // Every line is scanned, so if several lines match, the last one wins. If none match,
        // setTimezone receives null.
        for (item in list as List<String>) {
            if (item.contains("TimeZoneIndex", false) || item.contains("timezone", false)) {
                timeZoneValue = item.substringAfter("=", "0")
            }
        }

        TimezoneLoader.setTimezone(uiDevice, timeZoneValue, TimezoneResultCallback(uiDevice, 1, index))
        AppUtils.notifyChanged(viewModel.devices)
    }

    fun accept(response: Any) {
        when (kind) {
            else -> {
                val result = response as Boolean
                val viewModel = first as SharedSubscriptionViewModel
                val listener = third as PurchaseListener

                // The purchase is handed to the handler before the listener hears the result,
                // whatever that result is.
                viewModel.purchaseHandler.handle(second as Purchase)
                listener.onResult(result)
            }
        }
    }
}
