package app.automation2

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import app.touch.BooleanSink
import app.job.priority.PriorityMapping
import app.persistence.DatabaseFunction
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function as Mapper
import io.reactivex.rxjava3.functions.Predicate
import app.tasks.ResultSink
import app.transport.ContextFactory
import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.model.Product
import com.drarano.uaprepository.model.Schedule
import com.drarano.uaprepository.model.Subscription
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiSchedule
import com.google.android.gms.tasks.Task

/**
 *  Shared callbacks for repository streams; [_callback] selects the behaviour.
 */
class RepositoryCallbacks(val _callback: Int)
    : Predicate<Any>, ResultSink, BooleanSink, Mapper<Any, Any>, Consumer<Any>, DatabaseFunction<Any, Any?> {
    /**
     * Code 0 keeps a Schedule.Scene only when active is 1. Any other code reads the value as a
     * Subscription and keeps it only when level is 2, interval is "MON" and has_trial is 1. A
     * value of the wrong type throws ClassCastException.
     */
    override fun test(value: Any): Boolean {
        return when (_callback) {
            0 -> {
                value as Schedule.Scene
                value.active == 1
            }
            else -> {
                value as Subscription
                value.settings.level == 2 && "MON" == value.settings.interval && value.settings.has_trial == 1
            }
        }
    }

    /**
     * Codes 1, 17 and 18 only cast the value, so a wrong type throws ClassCastException. Every
     * other code expects a Throwable and logs it.
     */
    override fun accept(value: Any) {
        when (_callback) {
            1 -> {
                value as Boolean
            }
            3 -> {
                (value as Throwable).log()
            }
            9 -> {
                (value as Throwable).log()
            }
            11 -> {
                (value as Throwable).log()
            }
            12 -> {
                (value as Throwable).log()
            }
            14 -> {
                (value as Throwable).log()
            }
            17 -> {
                value as List<*>
            }
            18 -> {
                value as Task<*>
            }
            else -> {
                (value as Throwable).log()
            }
        }
    }

    override fun apply(value: Any): Any {
        return when (_callback) {
            2 -> {
                (value as UiSchedule).sceneId
            }
            4 -> {
                // Empty data goes down the failure path with "subscription is null" rather than
                // passing null downstream.
                val data = (value as Optional<*>).data as Subscription?
                if (data != null) Observable.just(data) else Observable.error<Any>(Exception("subscription is null"))
            }
            5 -> {
                value as List<*>
                // An empty list has no Product and fails the stream.
                value.firstOrNull() as Product
            }
            7 -> {
                value as List<*>
                value.isNotEmpty()
            }
            8 -> {
                val data = (value as Optional<*>).data as Subscription?
                if (data != null) Observable.just(data) else Observable.error<Any>(Exception("subscription is null"))
            }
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
            else -> (value as Cursor).count > 0
        }
    }

    override fun onResult(value: Boolean) {

    }

    override fun onError(e: Exception) {

    }

}
