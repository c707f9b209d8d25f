package app.liveview2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.Log
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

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
