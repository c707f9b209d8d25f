package device

import app.filesync.FileListLoader
import app.liveview3.SdRecordingInfo
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/** Storage requests of the local storage player. */
object DeviceRequests {
    /**
     * The recording events of [from]..[to] (ms) on the device: the continuous recording's events
     * (cont_evt_list_all, their files by cont_evt_get_file) when [continuous], else the SD event
     * list, as SdRecordingInfo entries of the day holding [time] (FileListLoader gathers them), for
     * [callback]. Nothing is asked without a device.
     */
    fun fetchEventTimeList(
        model: SharedDeviceViewModel, device: UiDevice?, time: Long, from: Long, to: Long,
        continuous: Boolean, callback: (Any?) -> Unit,
    ) {
        device ?: return
        val loader = FileListLoader({ events: List<SdRecordingInfo> -> callback(events) }, ArrayList<Any?>(), model, device, continuous, time)
        model.deviceManager.getEventList(device.mac, device.uid, device.idx, from / 1000L, to / 1000L, continuous, loader)
    }
}
