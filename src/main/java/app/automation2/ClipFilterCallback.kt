/*
 * Collects clip time ranges from one of several parallel responses and, once every pending
 * response has arrived or timed out, reports the clips that start inside a time window. The shared
 * counter holds the number of outstanding requests, and the shared clips list gathers results
 * across callbacks. Each onSuccess or onTimeout decrements the counter, and the call that brings
 * it to zero filters the list and hands the result to the callback.
 */
package app.automation2

import app.util.DeviceCommands
import app.device2.Callback2
import app.dialog.ViewClickLambda
import com.drarano.uaprepository.Json
import kotlin.jvm.internal.Ref

class ClipFilterCallback(
    private val counter: Ref.IntRef,
    private val callback: ViewClickLambda,
    private val clips: ArrayList<TimeRange>,
    private val startTime: Long,
    private val endTime: Long
) : Callback2 {

    override fun onSuccess(o: Any?) {

        // The count drops even when the payload is not a map or lacks the nested data, so a
        // missing answer still counts as received.
        counter.element--
        (o as? Map<*, *>)?.get("metadata")?.let {
            (it as? Map<*, *>)?.get("data")?.toString()?.let { data ->
                Json.parserJSON(DeviceCommands.decodeGzipBase64(data))?.let { jsonMap ->
                    (jsonMap as? Map<*, *>)?.get("data")?.let { list ->
                        (list as? List<*>)?.firstOrNull()?.let { clipsData ->
                            (clipsData as? Map<*, *>)?.get("data")?.let { clipList ->
                                (clipList as? List<*>)?.forEach { item ->
                                    (item as? Map<*, *>)?.let {
                                        // A missing start_time or end_time, or one that is not a
                                        // Long, becomes 0.
                                        val startT = it["start_time"] as? Long ?: 0L
                                        val endT = it["end_time"] as? Long ?: 0L
                                        clips.add(TimeRange(startT, endT))
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        reportIfLast()
    }

    /**
     * A timeout counts down; if it was the last pending response, the clips collected so far
     * are reported.
     */
    override fun onTimeout() {
        counter.element--
        reportIfLast()
    }

    private fun reportIfLast() {
        // the last pending response reports the clips inside the time window
        if (counter.element == 0) {
            // Both bounds are exclusive and only a clip's start is tested: with startTime 100 and
            // endTime 200, starts of 100 and 200 are dropped and a start of 150 is kept.
            clips.filter { it.startTime > startTime && it.startTime < endTime }.apply {
                callback(this)
            }
        }
    }

}
