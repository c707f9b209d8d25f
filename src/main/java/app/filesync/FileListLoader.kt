/*
 * Handles an event-listing response for one device and turns it into SdRecordingInfo items passed
 * to a callback. Entries of type "raw" in the response's metadata data list add their events to a
 * shared list. Every other entry starts a ranged request to the device. The file count, the event
 * list, the callback and lastSyncTime are shared with each SdEventCallback built here. A timeout,
 * or an empty or malformed response, reports an empty list.
 */
package app.filesync

import android.view.animation.Interpolator
import androidx.core.view.ViewPropertyAnimatorCompat
import androidx.core.view.ViewPropertyAnimatorListener
import app.action.ActionType
import app.audio.AudioSource
import app.automation2.SdEvent
import app.automation2.SdEventCallback
import app.device2.Callback2
import app.device2.DeviceClient
import app.device2.DeviceManager
import app.liveview3.SdRecordingInfo
import app.media.AppUtils
import app.time.TimeUtils
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import kotlin.jvm.internal.Ref

// Holds either a set of view animators (no-arg constructor) or the state of an SD-card file listing request.
class FileListLoader : Callback2 {
    /**
     * Stored as Any and cast back where used: device to UiDevice, callback to a function taking a
     * list, and interpolatorOrList to the mutable event list passed in as events.
     */
    val device: Any
    var sharedDeviceViewModel: Any? = null
    val callback: Any
    var interpolatorOrList: Any? = null
    var running = false
    /**
     * lastSyncTime goes to TimeUtils.rangeStart and rangeEnd and to each SdEventCallback.
     */
    var lastSyncTime = -1L

    constructor(
        callback: (List<SdRecordingInfo>) -> Unit,
        events: ArrayList<*>,
        sharedDeviceViewModel: SharedDeviceViewModel,
        device: UiDevice,
        running: Boolean,
        lastSyncTime: Long,
    ) {
        this.callback = callback
        this.interpolatorOrList = events
        this.sharedDeviceViewModel = sharedDeviceViewModel
        this.device = device
        this.running = running
        this.lastSyncTime = lastSyncTime
    }


    override fun onTimeout() {
        (callback as (List<SdRecordingInfo>) -> Unit).invoke(emptyList())
    }

    override fun onSuccess(response: Any?) {
        val metadata = (response as? Map<*, *>)?.get("metadata") as? Map<*, *>
        val dataList = metadata?.get("data") as? List<*>
        
        // A missing metadata map, a missing data list, a wrong type along the way or an empty list
        // all yield one empty-list callback.
        if (dataList.isNullOrEmpty()) {
            (callback as (List<SdRecordingInfo>) -> Unit).invoke(emptyList())
            return
        }
        
        // Held in an IntRef so that every SdEventCallback shares one mutable count. Only entries
        // whose type equals "file" count, so two file entries and one raw entry give 2.
        val fileCount = Ref.IntRef()
        fileCount.element = dataList.count { (it as? Map<*, *>)?.get("type") == "file" }
        
        for (item in dataList) {
            val map = item as? Map<*, *> ?: continue
            val isRaw = map["type"] == "raw"
            
            val callback2 = callback as (List<SdRecordingInfo>) -> Unit
            val list = interpolatorOrList as MutableList<Any?>
            val viewModel = sharedDeviceViewModel as SharedDeviceViewModel
            val exportTime = lastSyncTime
            
            if (isRaw) {
                // A raw entry without a data list is skipped. Its events are appended to the
                // shared list, not to a fresh one.
                val innerData = map["data"] as? List<*> ?: continue
                for (rawItem in innerData) {
                    val rawMap = rawItem as? Map<*, *> ?: continue
                    list.add(AudioSource.toSdEvent(rawMap))
                }
                
                // A raw entry reports directly only when there are no file entries at all. With
                // several raw entries this runs once per entry, each time over every event added
                // so far. When file entries exist, the events stay in the shared list that the
                // SdEventCallback objects also hold.
                if (fileCount.element == 0) {
                    val filtered = ArrayList<SdEvent>()
                    for (element in list) {
                        val event = element as SdEvent
                        // Both bounds are exclusive, so an event stamped exactly at rangeStart or
                        // rangeEnd is dropped.
                        if (event.timestamp > TimeUtils.rangeStart(exportTime) && event.timestamp < TimeUtils.rangeEnd(exportTime)) {
                            filtered.add(event)
                        }
                    }
                    
                    val result = ArrayList<SdRecordingInfo>(filtered.size)
                    for (trigger in filtered) {
                        val device = viewModel.findDevice(trigger.solsalixNo, trigger.uid, trigger.idx, null)
                        // An unknown device still yields an item, named by solsalixNo with icon 0.
                        // A known device without a model also gets icon 0.
                        val deviceName = device?.name ?: trigger.solsalixNo
                        val deviceModel = device?.model
                        val iconRes = if (device == null || deviceModel == null) 0 else AppUtils.getDeviceIconResWithDefaults(deviceModel, device.socketType, null, device.normalIconByOutfit, trigger.idx, 8)
                        
                        result.add(SdRecordingInfo(trigger.eid, trigger.uid, trigger.idx, trigger.solsalixNo, deviceName, iconRes, trigger.timestamp, trigger.actions.orEmpty().filterNotNull(), videoPath = trigger.videoPath))
                    }
                    callback2(result)
                }
            } else {
                // Every entry that isn't raw, including entries of an unknown type, gets a
                // request. Timestamps are read only as Long, so any other number type becomes 0.
                val startTime = map["first_event_ts"] as? Long ?: 0L
                var endTime = map["last_event_ts"] as? Long ?: 0L
                // Equal bounds are widened by 1000 ms so the range isn't empty. For example, 5000
                // and 5000 become 5000 and 6000, which are 5 and 6 seconds below.
                if (startTime == endTime) {
                    endTime += 1000L
                }
                
                val manager = viewModel.deviceManager
                // Every request targets the one UiDevice given to the constructor, whatever the
                // entry holds.
                val uiDevice = device as UiDevice
                val mac = uiDevice.mac
                val uid = uiDevice.uid
                val channelId = uiDevice.idx
                // Integer division drops the milliseconds, so 1999 becomes 1.
                val startSec = startTime / 1000
                val endSec = endTime / 1000
                val currentList = list as ArrayList<SdEvent>
                val callbackWrapper = SdEventCallback(fileCount, callback2, currentList, exportTime, viewModel, 1)
                val deviceId = manager.resolveDeviceId(mac)
                // The client is looked up by the device id resolved from the MAC. Whether it is
                // online decides between sending now, with the reply matched through
                // addWaitingResponse, and queuing through enqueueRequest.
                val client = manager.getDevice(deviceId, manager.getClientId(deviceId))

                // "running" selects the continuous-event file list instead of the SD-card file list
                if (DeviceManager.isOnline(client)) {
                    if (running) {
                        val clientId = client.clientId
                        val token = client.getToken(deviceId)
                        val currentTime = DeviceClient.currentTimestamp()
                        // client_id, device_id and device_token are added only when non-null, and
                        // the timestamp only when it is zero or more.
                        val cmd = ActionType.newMap("command", "cont_evt_get_file").apply {
                            if (clientId != null) put("client_id", clientId)
                            if (deviceId != null) put("device_id", deviceId)
                            if (token != null) put("device_token", token)
                            if (currentTime >= 0) put("timestamp", currentTime)
                            put("start_time", startSec)
                            put("end_time", endSec)
                            ActionType.putEntries(this, "uid", uid, channelId, "idx")
                        }
                        manager.addWaitingResponse(client.send(cmd, false), callbackWrapper)
                    } else {
                        val clientId = client.clientId
                        val token = client.getToken(deviceId)
                        val currentTime = DeviceClient.currentTimestamp()
                        val cmd = ActionType.newMap("command", "sd_list_file").apply {
                            if (clientId != null) put("client_id", clientId)
                            if (deviceId != null) put("device_id", deviceId)
                            if (token != null) put("device_token", token)
                            if (currentTime >= 0) put("timestamp", currentTime)
                            put("start_time", startSec)
                            put("end_time", endSec)
                            ActionType.putEntries(this, "uid", uid, channelId, "idx")
                        }
                        manager.addWaitingResponse(client.send(cmd, false), callbackWrapper)
                    }
                } else {
                    if (running) {
                        val command = DeviceManager.buildCommand("cont_evt_get_file", deviceId)
                        DeviceClient.putEventRange(command, startSec, endSec, uid, channelId)
                        manager.enqueueRequest(deviceId, command, callbackWrapper)
                        command["sequence_id"] as Int
                    } else {
                        val command = DeviceManager.buildCommand("sd_list_file", deviceId)
                        DeviceClient.putEventRange(command, startSec, endSec, uid, channelId)
                        manager.enqueueRequest(deviceId, command, callbackWrapper)
                        command["sequence_id"] as Int
                    }
                }
            }
        }
    }
}
