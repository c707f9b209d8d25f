/*
 * One class serves as an Rx Function, Predicate and Consumer for Welbenor settings, subscriptions,
 * products, scenes and schedules. apply flattens nested lists, marks accounts as migrated, and
 * wraps converted settings or products in a Flowable. It also checks subscription Optionals,
 * throwing when one is not ready, and splits schedules into a stream of scenes. An exception
 * thrown in apply becomes an error on the stream. accept handles such errors, and test keeps only
 * active scenes.
 */
package app.automation2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import android.util.Log
import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.uaprepository.model.Schedule
import com.drarano.uaprepository.model.State
import com.drarano.uaprepository.model.Subscription
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.model.UiProductWelbenor
import com.drarano.unify.model.UiScene

// Rx mapper, filter and consumer for Welbenor, scenes and schedules; [d] selects the step.
class WelbenorRxMapper(val d:Int): Function<Any, Any>, Predicate<Any>, Consumer<Any> {
    // Keeps only active schedule scenes
    override fun test(t: Any): Boolean {
        // test does not look at d. active must equal exactly 1, so values such as 0 or 2 both drop
        // the scene.
        return (t as Schedule.Scene).active==1
    }

    /**
     * Codes 1, 3 and 19 to 24 log through log(), and code 12 ignores its input. Every other code
     * logs under the tag Geofencing. All the logging codes cast their input to Throwable.
     */
    override fun accept(t: Any) {
        when(d) {
            1 -> {
                (t as Throwable).log()
            }
            3 -> {
                (t as Throwable).log()
            }
            12 -> {
                // The settings need no further handling here
            }
            19 -> {
                (t as Throwable).log()
            }
            20 -> {
                (t as Throwable).log()
            }
            21 -> {
                (t as Throwable).log()
            }
            22 -> {
                (t as Throwable).log()
            }
            23 -> {
                (t as Throwable).log()
            }
            24 -> {
                (t as Throwable).log()
            }
            else -> {
                val error = t as Throwable
                Log.d("Geofencing", error.toString())
            }
        }
    }

    override fun apply(t: Any): Any {
        when(d) {
            0 -> {
                // Each element must itself be a MutableList: [[a, b], [c]] becomes [a, b, c], and
                // an empty outer list gives an empty list. Step 2 is the same.
                val list = t as MutableList<*>
                return mutableListOf<Any>().apply {
                    list.forEach {
                        val r = it as MutableList<Any>
                        addAll(r)
                    }
                }
            }
            2 -> {
                val list = t as MutableList<*>
                return mutableListOf<Any>().apply {
                    list.forEach {
                        val r = it as MutableList<Any>
                        addAll(r)
                    }
                }
            }
            4 -> {
                val list = t as List<UiScene>
                return UiScene.toOneTap(list)
            }
            5 -> {
                val data = t as AccountInfo
                // The same AccountInfo instance is changed and returned; no copy is made.
                return data.apply {
                    uap_v2_migrated = 1
                }
            }
            6 -> {
                // Steps 6 to 11, 13 and 14 all convert the settings the same way and emit the
                // result as a one-item Flowable.
                return Flowable.just(UiWelbenorSettings.fromWelbenorSettings(t as WelbenorSettings))
            }
            7 -> {
                return Flowable.just(UiWelbenorSettings.fromWelbenorSettings(t as WelbenorSettings))
            }
            8 -> {
                return Flowable.just(UiWelbenorSettings.fromWelbenorSettings(t as WelbenorSettings))
            }
            9 -> {
                return Flowable.just(UiWelbenorSettings.fromWelbenorSettings(t as WelbenorSettings))
            }
            10 -> {
                return Flowable.just(UiWelbenorSettings.fromWelbenorSettings(t as WelbenorSettings))
            }
            11 -> {
                return Flowable.just(UiWelbenorSettings.fromWelbenorSettings(t as WelbenorSettings))
            }
            13 -> {
                return Flowable.just(UiWelbenorSettings.fromWelbenorSettings(t as WelbenorSettings))
            }
            14 -> {
                return Flowable.just(UiWelbenorSettings.fromWelbenorSettings(t as WelbenorSettings))
            }
            15 -> {

                t as Optional<*>
                // The Optional passes only when data is not null and processing is exactly 0. Null
                // data, or processing equal to 1, throws, and the stream receives this as an
                // error. Step 16 is the same.
                if (t.data == null || (t.data as Subscription?)?.processing != 0)
                    throw Exception("Waiting status sync...")

                return Flowable.just(t)
            }
            16 -> {
                t as Optional<*>
                if (t.data == null || (t.data as Subscription?)?.processing != 0)
                    throw Exception("Waiting status sync...")

                return Flowable.just(t)
            }
            17 -> {
                // The product list is cast without its element type being checked.
                return Flowable.just(UiProductWelbenor.fromProduct(t as List<Nothing>))
            }
            18 -> {
                t as Optional<*>
                // Null data gives a null state, which is not ACTIVE, so an empty Optional also
                // throws here.
                if ((t.data as Subscription?)?.state != State.ACTIVE)
                    throw Exception("No Welbenor subscription activated")

                return Flowable.just(t)
            }
            25 -> {
                val schedule = t as Schedule
                // Each scene is emitted on its own, so test can filter them one at a time. Step 25
                // and every unlisted code behave the same.
                return Observable.fromIterable(schedule.scenes)
            }
            else -> {
                val schedule = t as Schedule
                return Observable.fromIterable(schedule.scenes)
            }
        }
    }
}
