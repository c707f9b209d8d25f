/*
 * Uploads the file at path for one SD event, sending the event's timestamp converted to seconds.
 * Mode 0 finishes with CalendarAction 7, and other modes with 8.
 */
package app.calendar

import app.util.DeviceCommands
import app.liveview3.SdRecordingInfo
import com.drarano.unify.model.UiDevice

internal class SnapshotLambda(private val mode: Int, private val fragment: LocalStoragePlaybackFragment, private val device: UiDevice, private val events: MutableList<SdRecordingInfo>, private val index: Int) : (String)
  -> Unit {
  override fun invoke(path: String) {
    val vm = fragment.sharedDeviceViewModel
    when (mode) {
      // index must be within events, or the lookup throws before any upload starts.
      0 -> DeviceCommands.uploadFile(vm, device, events[index].timestamp / 1000, path, CalendarAction(fragment, 7))
      else -> DeviceCommands.uploadFile(vm, device, events[index].timestamp / 1000, path, CalendarAction(fragment, 8))
    }
  }
}
