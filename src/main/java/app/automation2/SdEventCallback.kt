/*
 * Gathers recorded events from several repository requests that share one pending counter and one
 * event list, and reports them once the last response or timeout arrives. Each success decodes a
 * gzip-base64 payload taken from metadata.data and appends its events. Whichever call brings the
 * counter to zero filters all collected events to the time window around the timestamp and turns
 * each into recording info with a device name and icon. Delivery depends on the counter starting
 * at the number of requests issued.
 */
package app.automation2

import app.util.DeviceCommands
import app.events.AudioSource
import app.liveview3.SdRecordingInfo
import app.media.AppUtils
import app.repository.UapRepository
import app.time.TimeUtils
import com.drarano.uaprepository.Json
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import kotlin.jvm.internal.Ref

internal class SdEventCallback(
    private val pending: Ref.IntRef,
    private val callback: (List<SdRecordingInfo>) -> Unit,
    private val events: ArrayList<SdEvent>,
    private val timestamp: Long,
    private val uapViewModel: SharedDeviceViewModel,
    private val type: Int,
) : UapRepository.Callback {

    override fun onSuccess(response: Any?) {
        // The decrement comes first, so a response that is missing data or fails to parse still
        // counts as answered.
        pending.element--
        val body = response as? Map<String, Any?>
        val metadata = body?.get("metadata") as? Map<String, Any?>
        val encodedData = metadata?.get("data")?.toString()
        if (encodedData != null) {
            // The text is gzip-compressed base64 holding JSON; a null parse adds no events.
            val decoded = Json.parserJSON(DeviceCommands.decodeGzipBase64(encodedData))
            if (decoded != null) {
                val payload = decoded as? Map<String, Any?>
                val dataList = payload?.get("data") as? List<Any?>
                val firstItem = dataList?.firstOrNull() as? Map<String, Any?>
                // Only the first element of the outer data array is read, and entries that are not
                // maps are skipped.
                val eventList = firstItem?.get("data") as? List<Any?>
                eventList?.forEach {
                    val map = it as? Map<String, Any?> ?: return@forEach
                    events.add(AudioSource.toSdEvent(map))
                }
            }
        }

        // Results are delivered only once every pending request has answered.
        if (pending.element == 0) {
            // The range bounds depend only on timestamp, so every event is checked against the
            // same window.
            val matchingEvents = events.filter { event ->
                val startMs = TimeUtils.rangeStart(timestamp)
                val endMs = TimeUtils.rangeEnd(timestamp)
                // Both ends are excluded: with rangeStart 1000 and rangeEnd 2000, events at 1001
                // through 1999 are kept, and events at 1000 or 2000 are dropped.
                event.timestamp in (startMs + 1 until endMs)
            }
            val results = matchingEvents.map { event ->
                val device = uapViewModel.findDevice(event.solsalixNo, event.uid, event.idx, null)
                val deviceName = device?.name ?: event.solsalixNo
                val model = device?.model
                // Icon is 0 when the device is not found or has no model; the name then falls back
                // to solsalixNo.
                val deviceIcon = if (device != null && model != null) {
                    AppUtils.getDeviceIconResWithDefaults(model, device.socketType, null, device.normalIconByOutfit, event.idx, 8)
                } else {
                    0
                }
                SdRecordingInfo(
                    eventId = event.eid,
                    deviceUid = event.uid,
                    channelIdx = event.idx,
                    deviceSolsalixNo = event.solsalixNo,
                    eventTime = event.timestamp,
                    isBookmarked = event.actions,
                    deviceName = deviceName,
                    deviceIcon = deviceIcon,
                    videoPath = event.videoPath,
                )
            }
            // Runs on the thread that delivered the final response or timeout.
            callback(results)
        }
    }

    /**
     * A timeout counts as an answer with no events, so a request that never succeeds does not hold
     * back delivery of the others.
     */
    override fun onTimeout() {
        // Every type delivers what has been collected if this was the last request.
        when (type) {
            else -> {
                pending.element--
                if (pending.element == 0) {
                    // This repeats the onSuccess filtering and mapping, so results match whichever
                    // call completes last.
                    val matchingEvents = events.filter { event ->
                        val startMs = TimeUtils.rangeStart(timestamp)
                        val endMs = TimeUtils.rangeEnd(timestamp)
                        event.timestamp in (startMs + 1 until endMs)
                    }
                    val results = matchingEvents.map { event ->
                        val device = uapViewModel.findDevice(event.solsalixNo, event.uid, event.idx, null)
                        val deviceName = device?.name ?: event.solsalixNo
                        val model = device?.model
                        val deviceIcon = if (device != null && model != null) {
                            AppUtils.getDeviceIconResWithDefaults(model, device.socketType, null, device.normalIconByOutfit, event.idx, 8)
                        } else {
                            0
                        }
                        SdRecordingInfo(
                            eventId = event.eid,
                            deviceUid = event.uid,
                            channelIdx = event.idx,
                            deviceSolsalixNo = event.solsalixNo,
                            eventTime = event.timestamp,
                            isBookmarked = event.actions,
                            deviceName = deviceName,
                            deviceIcon = deviceIcon,
                            videoPath = event.videoPath,
                        )
                    }
                    callback(results)
                }
            }
        }
    }
}
