package app.geofence

import android.database.Cursor
import android.util.Log
import app.login.DurationPickerBinding
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import app.automation2.IndexedFunction
import app.common.IndexedHolder
import java.net.InetAddress

/**
 * Library code merged by R8 into MultiCallback (an async HTTP library's DNS lookup and future
 * callbacks, an event-transport store's metrics, cleanup and upload jobs). Nothing in the app
 * constructs these kinds; kept out of the build.
 */
@Suppress("UNCHECKED_CAST")
class MultiCallbackLibraryParts(val callback: Any, val classCode: Int) : q9.d_2<Any?>, s6.b_2<Any?>, r6.g<Any?, Any?>, r9.g<Any?, Any?>, OnCompleteListener<Any?> {

    // A phone sign-in's completion for another version's login screen (the app's phone sign-in
    // completes through CompletionListener kind 6); nothing constructs MultiCallback for it.
    override fun onComplete(task: Task<Any?>) {
        val callback = callback as DurationPickerBinding
        if (task.isSuccessful) {
            Log.d("PhoneLoginUtils", "signInWithCredential success")
            (callback.sharedViewModel as SharedWelbenorViewModel?)?.signInResult?.value = true
        } else {
            task.exception?.let { Log.d("PhoneLoginUtils", "signInWithCredential ${it::class.java.simpleName} = ${it.message}") }
            Log.d("PhoneLoginUtils", "signInWithCredential failed")
            (callback.sharedViewModel as SharedWelbenorViewModel?)?.signInResult?.value = false
        }
        (callback.firebaseAuth as FirebaseAuth).signOut()
    }


    override fun apply(o: Any?): Any? {
        val t = this.callback
        return when (classCode) {
            else -> {
                val cursor = o as Cursor
                val store = t as r6.i_2
                while (cursor.moveToNext()) {
                    // Column 0 is a count and column 1 a transport name, matching the query in
                    // case 13, which builds this callback with classCode 16. A group of 5 old
                    // events for transport "x" is recorded as (5, MESSAGE_TOO_OLD, "x").
                    store.e(cursor.getInt(0), n6.c_2.MESSAGE_TOO_OLD, cursor.getString(1))
                }
                // The cursor is not closed here.
                null
            }
        }
    }


    override fun D() {
        (callback as p9.o_2).o()
    }

    override fun a(o: Any?): r9.h_2<Any?> {
        // Only the first resolved address is used. An empty array throws.
        val address = (o as Array<InetAddress>)[0]
        val future = r9.h_2<Any?>()
        future.j(null, address, null)
        return future
    }

    override fun c(e: Exception?, o: Any?, next: androidx.biometric.x_2?) {
        (callback as r9.c_2<Any?>).a(e, o)
    }

    override fun execute(): Any? {
        val t = this.callback
        when (classCode) {
            12 -> {
                val store = t as r6.i_2
                val holder = IndexedHolder(19)
                val map = HashMap<Any?, Any?>()
                val database = store.a()
                database.beginTransaction()
                val metrics = try {
                    val result = r6.i_2.t(
                        database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>()),
                        app.liveview2.MultiCallback(store, map, holder, 29)
                    ) as n6.a_2
                    // This is reached only if nothing above threw. Otherwise endTransaction in the
                    // finally block rolls back.
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                return metrics
            }
            13 -> {
                val store = t as r6.i_2
                // Rows older than now minus the retention window are dropped. If a() returns
                // 10_000 and d is 4_000, the cutoff is 6_000: a row at 5_999 is deleted and a row
                // at 6_000 is kept.
                val cutoff = store.t.a() - store.v.d
                val database = store.a()
                database.beginTransaction()
                val deleted = try {
                    val args = arrayOf(cutoff.toString())
                    // The rows are counted before they are deleted, inside the same transaction,
                    // so the recorded counts match exactly the rows removed.
                    r6.i_2.t(
                        database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args),
                        MultiCallback(store, 16)
                    )
                    val count = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    count
                } finally {
                    database.endTransaction()
                }
                return deleted
            }
            14 -> {
                val store = (t as q6.g).i as r6.i_2
                val database = store.a()
                database.beginTransaction()
                try {
                    // Clearing the dropped counts and stamping the upload time share one
                    // transaction, so either both happen or neither does.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.t.a()).execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
            else -> {
                val holder = t as q6.h_2
                for (context in (holder.b as r6.i_2).c(IndexedFunction(15)) as Iterable<k6.j_2>) {
                    holder.c.a(context, 1, false)
                }
                return null
            }
        }
    }
}
