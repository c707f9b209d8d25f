package app.recording

import app.automation2.ClipFilterCallback
import app.automation2.TimeRange
import app.device2.Callback2
import app.device2.DeviceClient
import app.device2.DeviceManager
import app.dialog.ViewClickLambda
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import kotlin.jvm.internal.Ref

/**
 * The local storage player's continuous recordings of one day (cont_rec_list_all from start to
 * end): "raw" entries carry their recordings inline, every other entry names a recording file
 * whose ranges are fetched (cont_rec_get_file, as the continuous events' list fetches
 * cont_evt_get_file) into the shared [recordings]; ClipFilterCallback hands the ranges inside the
 * day to [callback] once the last file has answered.
 */
class RecordingListCallback(
    private val callback: ViewClickLambda,
    private val recordings: ArrayList<Any>,
    private val viewModel: SharedDeviceViewModel,
    private val device: UiDevice,
    private val start: Long,
    private val end: Long,
) : Callback2 {

    override fun onSuccess(result: Any?) {
        val data = ((result as? Map<*, *>)?.get("metadata") as? Map<*, *>)?.get("data") as? List<*>
        val entries = data.orEmpty().mapNotNull { it as? Map<*, *> }
        val ranges = ArrayList<TimeRange>()
        for (entry in entries.filter { it["type"] == "raw" }) {
            for (item in (entry["data"] as? List<*>).orEmpty()) {
                val range = item as? Map<*, *> ?: continue
                ranges.add(TimeRange(range["start_time"] as? Long ?: 0L, range["end_time"] as? Long ?: 0L))
            }
        }
        recordings.addAll(ranges)
        val files = entries.filter { it["type"] != "raw" }
        if (files.isEmpty()) {
            callback(ranges.filter { it.startTime > start && it.startTime < end })
            return
        }
        val pending = Ref.IntRef()
        pending.element = files.size
        val manager = viewModel.deviceManager
        val deviceId = manager.resolveDeviceId(device.mac)
        val client = manager.getDevice(deviceId, manager.getClientId(deviceId))
        for (file in files) {
            val first = file["first_cont_start"] as? Long ?: 0L
            // Equal bounds are widened by a second so the file's range is never empty.
            val last = (file["last_cont_end"] as? Long ?: 0L).let { if (it == first) it + 1000L else it }
            @Suppress("UNCHECKED_CAST")
            val fileCallback = ClipFilterCallback(pending, callback, recordings as ArrayList<TimeRange>, start, end)
            val command = DeviceManager.buildCommand("cont_rec_get_file", deviceId)
            DeviceClient.putEventRange(command, first / 1000, last / 1000, device.uid, device.idx)
            if (DeviceManager.isOnline(client)) {
                // Online, the client's own id and token go in and send numbers the request.
                command.remove("sequence_id")
                client.clientId?.let { command["client_id"] = it }
                client.getToken(deviceId)?.let { command["device_token"] = it }
                manager.addWaitingResponse(client.send(command, false), fileCallback)
            } else {
                manager.enqueueRequest(deviceId, command, fileCallback)
            }
        }
    }

    /** A timeout still answers, with no recordings, so the day's timeline is drawn from the events alone. */
    override fun onTimeout() {
        callback(emptyList<TimeRange>())
    }
}
