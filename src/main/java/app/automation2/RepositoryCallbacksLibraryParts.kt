package app.automation2

import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import app.job.priority.PriorityMapping
import app.persistence.DatabaseFunction
import app.tasks.ResultSink
import app.transport.ContextFactory

/*
 * Library code merged by R8 into RepositoryCallbacks that nothing in the app constructs (kind 15,
 * Datatransport's query of transport contexts, and its result sink and database function); kept out.
 */
class RepositoryCallbacksLibraryParts(val _callback: Int) : ResultSink, DatabaseFunction<Any, Any?> {
    override fun apply(value: Any): Any {
        return when (_callback) {
            // DISTINCT lists a context once even when it has several events. The join leaves out
            // contexts with no events.
            15 -> {
                // Transport contexts that still have stored events
                val cursor = (value as SQLiteDatabase).rawQuery(
                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    arrayOf<String>()
                )
                // The finally block closes the cursor even when decoding or building throws.
                try {
                    val list = ArrayList<Any?>()
                    while (cursor.moveToNext()) {
                        val builder = ContextFactory.newBuilder()
                        // Column indexes follow the SELECT order: 0 is _id, 1 is backend_name, 2
                        // is priority and 3 is extras.
                        builder.L(cursor.getString(1))
                        builder.v = PriorityMapping.fromValue(cursor.getInt(2))
                        val extras = cursor.getString(3)
                        // A null extras column stays null rather than an empty array. Text that is
                        // not valid Base64 makes decode throw IllegalArgumentException.
                        builder.u = if (extras == null) null else Base64.decode(extras, Base64.DEFAULT)
                        list.add(builder.f())
                    }
                    list
                } finally {
                    cursor.close()
                }
            }
            else -> Unit
        }
    }

    override fun onResult(value: Boolean) {

    }

    override fun onError(e: Exception) {

    }
}
