/*
 * Bundles several reactive callbacks into one class, where the integer code picks the behaviour
 * inside each interface method. As a Predicate it filters scenes or subscriptions, as a Mapper it
 * extracts or converts values, and as a Consumer it mostly logs Throwables. Each branch casts its
 * input, so a code paired with the wrong value type throws ClassCastException.
 */
package app.automation2

import android.database.Cursor
import app.touch.BooleanSink
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function as Mapper
import io.reactivex.rxjava3.functions.Predicate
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
    : Predicate<Any>, BooleanSink, Mapper<Any, Any>, Consumer<Any> {
    override fun test(value: Any): Boolean {
        return when (_callback) {
            0 -> {
                value as Schedule.Scene
                value.active == 1
            }
            else -> {
                value as Subscription
                // Every code other than 0 reaches here, and all three conditions must hold; for
                // example, level 2, interval "MON" and has_trial 0 returns false.
                value.settings.level == 2 && "MON" == value.settings.interval && value.settings.has_trial == 1
            }
        }
    }

    override fun accept(value: Any) {
        // Codes 1, 17 and 18 cast the value without logging it; every other code, listed or not,
        // treats the value as a Throwable and logs it.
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

    /**
     * Kind 13 is PriorityZoneFragment's touch-rectangle listener; it captures nothing, so a touch
     * changes nothing here.
     */
    override fun accept(value: Boolean) {
    }

    override fun apply(value: Any): Any {
        return when (_callback) {
            2 -> {
                (value as UiSchedule).sceneId
            }
            4 -> {
                // A null subscription becomes an error Observable, so the stream gets an error
                // instead of a null item; code 8 does the same.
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
            else -> (value as Cursor).count > 0
        }
    }


}
