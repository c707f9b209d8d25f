/*
 * Adapts Rx callbacks for geofencing: as a Function it turns an upstream value into the next
 * request, and as a Consumer<Throwable> it handles a failed service call. The constructor used
 * fixes code and target. Code 1 makes apply build an update request from a
 * GeofenceTransitionService, and any other code, including the 2 set by the view-model
 * constructor, makes it query event dates for a SharedEventViewModel. The error path retries by
 * building a fresh instance with code 1, so one class serves both the first request and its retry.
 */
package app.geofence

import android.util.Log
import app.managemain.MultiHandler
import app.time.TimeUtils
import com.drarano.uaprepository.getEventDate
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.refreshUserToken
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.scene.Geofencing.GeofenceTransitionService
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Date

class GeofenceCallback : Consumer<Throwable>, Function<Any, Any> {
    /**
     * Branch selector read by apply; the view-model constructor always sets 2.
     */
    val code: Int
    val days: Int
    /**
     * Holds either a SharedEventViewModel or a GeofenceTransitionService, and is cast to one of
     * them depending on the path taken.
     */
    val target: Any

    constructor(days: Int, model: SharedEventViewModel) {
        code = 2
        this.days = days
        target = model
    }

    constructor(service: GeofenceTransitionService, days: Int, code: Int) {
        this.code = code
        target = service
        this.days = days
    }

    override fun apply(o: Any): Any {
        val days = this.days
        var queryDays = 31
        val target = this.target
        return when (code) {
            1 -> {
                val service = target as GeofenceTransitionService
                service.buildUpdateRequest(days)
            }
            else -> {
                val date = o as Date
                val model = target as SharedEventViewModel
                // Whole days from the start of the given date's day to the end of today,
                // truncated. For a date earlier today the span is just under 86400 s, giving 0;
                // for three days ago it gives 3.
                val daysPassed =
                    ((TimeUtils.endOfDayMillis(Date()) - TimeUtils.startOfDayMillis(date)) / 1000 / 86400).toInt()
                // Keep the query inside the allowed range of days.
                if (daysPassed + 31 > days) {
                    // Example: days 60 and daysPassed 40 give 71 > 60, so queryDays becomes 60 -
                    // 40 - 1 = 19; otherwise it stays 31.
                    queryDays = days - daysPassed - 1
                }
                // The query starts at midnight of the given date, not at its exact time.
                val timeMills: Long = TimeUtils.startOfDayMillis(date)
                getEventDate(model.openApi, queryDays, timeMills)
            }
        }
    }

    override fun accept(t: Throwable) {
        val service = target as GeofenceTransitionService
        Log.d(service.tag, t.toString())
        // On server code 14, refresh the user token and retry.
        if (t is OpenApiException && t.serverCode == 14) {
            val tokenSource: Single<String> = service.repository.refreshUserToken()
            // The retry is built with code 1, so its apply calls buildUpdateRequest with the same
            // days. Other errors are only logged.
            val retry = tokenSource.flatMap { GeofenceCallback(service, days, 1).apply(it) as SingleSource<*> }.subscribeOn(Schedulers.io())
            // The retry runs on the io scheduler and delivers its result on the main thread.
            val observed = retry.observeOn(AndroidSchedulers.mainThread())
            // Success and error each go to their own MultiHandler instance.
            observed.subscribe(MultiHandler(18), MultiHandler(19))
        }
    }

}
