/*
 * Packs unrelated callbacks into one class whose four constructor values are read differently by
 * each entry point. In apply, kind 0 forwards to requestAllEventList, and any other kind adds a
 * dropped-event count to log_event_dropped in the given SQLiteDatabase. d fetches snapshot images
 * for the storyboard entries that cover a time. execute adds timestampSecs to the value from
 * uploader.g.a() and passes the sum, wrapped in W2.n_2, to uploader.c.
 */
package com.drarano.uaprepository

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.drarano.uaprepository.model.Storyboard
import com.drarano.unify.ui.activity.SharedEventViewModel
import support.CursorFunction
import app.automation2.SnapshotCapture

class LogEventDropTask(
    val timestampSecs: Long,
    val kind: Int,
    val snapshotCapture: Any?,
    val eventId: Any?
) : U9.f_2<Any?, Any?>, U9.d_2<Any?>, s6.b_2<Any?>, r6.g<Any?, Any?> {

    override fun apply(value: Any?): Any? {
        when (kind) {
            0 -> {
                return requestAllEventList(
                    snapshotCapture as Repository,
                    eventId as kotlin.jvm.internal.t_2,
                    timestampSecs,
                    value as pa.n_2
                )
            }

            else -> {
                // Adds the dropped count to the row of this log source and reason, creating the row if missing
                val database = value as SQLiteDatabase
                val reason = eventId as n6.c_2
                val logSource = snapshotCapture as String
                // The existence check runs before any write and decides between insert and update;
                // the query selects a constant, so only whether a row matches counts.
                val exists = r6.i_2.t(
                    database.rawQuery(
                        "SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?",
                        arrayOf(logSource, reason.s.toString())
                    ),
                    CursorFunction(16)
                ) as Boolean
                // In this branch timestampSecs carries the number of dropped events, not a time.
                val eventsDroppedCount = timestampSecs
                val reasonCode = reason.s
                if (!exists) {
                    val values = ContentValues()
                    values.put("log_source", logSource)
                    values.put("reason", reasonCode)
                    values.put("events_dropped_count", eventsDroppedCount)
                    database.insert("log_event_dropped", null, values)
                } else {
                    // The increment is done inside SQL, so a stored 3 with timestampSecs 2 becomes
                    // 5; the key columns are passed as bound arguments.
                    database.execSQL(
                        "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + "
                                + eventsDroppedCount + " WHERE log_source = ? AND reason = ?",
                        arrayOf(logSource, reasonCode.toString())
                    )
                }
                return null
            }
        }
    }

    override fun d(value: Any?) {
        val storyboard = value as Storyboard
        val viewModel = snapshotCapture as SharedEventViewModel
        val queryId = eventId as String
        storyboard.list.forEach { info ->
            if (timestampSecs in info.startTs..info.endTs) {
                viewModel.imageManager.fetch(info.path, "", SnapshotCapture(viewModel, queryId, timestampSecs, info))
            }
        }
    }

    override fun execute(): Any? {
        val uploader = snapshotCapture as q6.g
        // timestampSecs is used here as an offset added to that value, not as an absolute time.
        val nextCallTime = uploader.g.a() + timestampSecs
        val eventStore = uploader.c as r6.i_2
        eventStore.c(W2.n_2(2, nextCallTime, eventId as k6.j_2))
        return null
    }
}
