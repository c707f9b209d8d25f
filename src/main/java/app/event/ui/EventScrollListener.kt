/*
 * Reacts to a RecyclerView becoming idle by asking the owning screen to load content for the rows
 * in view. The kind given at construction decides which fragment and binding type holder and
 * binding are cast to, so a mismatched pair fails with ClassCastException on the first idle event.
 * Each branch does nothing while its fragment is detached. Kind 0 queues favorite storyboards.
 * Kind 1 selects clip actions and requests SD and HDD snapshots from online devices. Kind 2 and
 * any other kind pass the range to their fragment's download helpers.
 */
package app.event.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.CameraSortTertiary
import app.binding.PortraitMode
import app.binding.RecordingPlaybackBinding
import app.binding.SdRecordingBinding
import app.calendar.LocalStoragePlaybackFragment
import app.checkout.ActionFunction
import app.checkout.DeviceFileUploadFunction
import app.checkout.FilterCheckOutFragment
import app.common.ViewProvider
import app.events.ChildEvent
import app.events.EventInfo
import app.liveview3.SdRecordingFragment
import app.ui.base.BaseFragment
import app.util.Lazies
import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice

// Loads data for the visible rows once scrolling stops (state 0 is idle)
class EventScrollListener(
    private val holder: BaseFragment<*>,
    private val binding: ViewProvider,
    private val kind: Int
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (kind) {
            0 -> {
                if (newState == 0) {
                    val b = holder as EventListFragment
                    if (b.isAdded) {
                        val lm = (binding as CameraSortTertiary).recyclerView.getLayoutManager() as LinearLayoutManager
                        // Starts one row above the first fully visible row, so a partly visible
                        // row at the top is also loaded. For example, first 4 and last 9 queues 3
                        // to 9, while position 0 stays 0. A NO_POSITION value of -1 is passed on
                        // unchanged.
                        val firstCompletelyVisibleItemPosition =  if (lm.findFirstCompletelyVisibleItemPosition() > 0) {
                            lm.findFirstCompletelyVisibleItemPosition() - 1
                        } else lm.findFirstCompletelyVisibleItemPosition()
                        val lastCompletelyVisibleItemPosition = lm.findLastCompletelyVisibleItemPosition()
                        b.sharedEventViewModel.queueFavoriteStoryBoards(firstCompletelyVisibleItemPosition, lastCompletelyVisibleItemPosition)
                    }
                }
            }
            1 -> {
                if (newState == 0) {
                    val b = holder as FilterCheckOutFragment
                    if (b.isAdded) {
                        val lm = (binding as PortraitMode).recyclerView.layoutManager as LinearLayoutManager
                        val firstVisible = lm.findFirstCompletelyVisibleItemPosition()
                        // Uses the same one-row widening as kind 0. firstVisible2 is a var because
                        // the HDD loop below advances it.
                        var firstVisible2 = if (firstVisible > 0) firstVisible - 1 else firstVisible
                        val lastCompletelyVisibleItemPosition = lm.findLastCompletelyVisibleItemPosition()
                        // Clip actions for the range are handed to ActionFunction kind 0 on the
                        // fragment.
                        b.eventViewModel.selectClipActions(firstVisible2, lastCompletelyVisibleItemPosition, ActionFunction(b, 0))
                        val sdEvents: ArrayList<ChildEvent> = ArrayList()
                        // A null value means no filtered events have loaded, and then no SD
                        // requests are made.
                        val checkOutFilterEventsLiveData = b.filterViewModel.filteredEvents.value as List<EventInfo>?
                        if (checkOutFilterEventsLiveData != null && firstVisible2 <= lastCompletelyVisibleItemPosition) {
                            // Walks from the widened start to the last visible position inclusive,
                            // skipping indices outside the list such as -1 or positions past its
                            // end. The equality check is the only exit, and the guard above keeps
                            // the start at or below the end, so the loop ends.
                            var index = firstVisible2
                            while (true) {
                                if (index < checkOutFilterEventsLiveData.size && index >= 0) {
                                    val childEvents = checkOutFilterEventsLiveData[index].childEvents
                                    val sdChildren = ArrayList<ChildEvent>()
                                    for (o in childEvents) {
                                        // Collects only SD-stored children of event type 6.
                                        if ((o as ChildEvent).isSdCardStorage && o.eventType == 6) {
                                            sdChildren.add(o)
                                        }
                                    }
                                    sdEvents.addAll(sdChildren)
                                }
                                if (index == lastCompletelyVisibleItemPosition) {
                                    break
                                }
                                index++
                            }
                        }
                        // Matches each child to a device by both solsaLixNo and uid. A snapshot is
                        // requested only when that device is online and nothing is cached for the
                        // child's time in seconds; for example, timeStamp 5000 gives 5.
                        for (childEvent in sdEvents) {
                            // Re-reads the device list for each child, so a null list skips every
                            // request.
                            val it = b.deviceViewModel.uiDevices.value as List<UiDevice>?
                            val eventDevice = if (it == null) null else it.find { deviceFromObservable ->
                                (deviceFromObservable.solsaLixNo == childEvent.solsaLixId) && (deviceFromObservable.uid == childEvent.uid)
                            }
                            val device = eventDevice
                            if (device != null && device.isOnline && !b.eventViewModel.hasCachedImage(device, childEvent.timeStamp / 1000)) {
                                // Passes kind 0 to DeviceFileUploadFunction here, while the HDD
                                // requests below pass kind 1.
                                DeviceCommands.requestSdSnapshots(b.deviceViewModel, device, childEvent.timeStamp / 1000, DeviceFileUploadFunction(b, device, childEvent, 0))
                            }
                        }
                        // Repeats the pass over the same range for HDD-stored children, this time
                        // advancing firstVisible2 itself.
                        val hddEvents: ArrayList<ChildEvent> = ArrayList()
                        val filterEvents = b.filterViewModel.filteredEvents.value as List<EventInfo>?
                        if (filterEvents != null && firstVisible2 <= lastCompletelyVisibleItemPosition) {
                            while (true) {
                                if (firstVisible2 < filterEvents.size && firstVisible2 >= 0) {
                                    val childEvents2 = filterEvents[firstVisible2].childEvents
                                    val hddChildren = ArrayList<ChildEvent>()
                                    for (o in childEvents2) {
                                        if ((o as ChildEvent).isHDDCardStorage && o.eventType == 6) {
                                            hddChildren.add(o)
                                        }
                                    }
                                    hddEvents.addAll(hddChildren)
                                }
                                if (firstVisible2 == lastCompletelyVisibleItemPosition) {
                                    break
                                }
                                firstVisible2++
                            }
                        }
                        for (hddEvent in hddEvents) {
                            val it = b.deviceViewModel.uiDevices.value as List<UiDevice>?
                            val eventDevice = if (it == null) null else it.find { deviceFromObservable ->
                                (deviceFromObservable.solsaLixNo == hddEvent.solsaLixId) && (deviceFromObservable.uid == hddEvent.uid)
                            }
                            val device2 = eventDevice
                            if (device2 != null && device2.isOnline && !b.eventViewModel.hasCachedImage(device2, hddEvent.timeStamp / 1000)) {
                                DeviceCommands.requestHdSnapshots(b.deviceViewModel, device2, hddEvent.timeStamp / 1000, DeviceFileUploadFunction(b, device2, hddEvent, 1))
                            }
                        }
                    }
                }
            }
            2 -> {
                if (newState == 0) {
                    val b = holder as SdRecordingFragment
                    if (b.isAdded) {
                        val lm = (binding as SdRecordingBinding).recyclerView.layoutManager as LinearLayoutManager
                        val firstVisible = lm.findFirstCompletelyVisibleItemPosition()
                        val lastVisible = lm.findLastCompletelyVisibleItemPosition()
                        // No one-row widening here: the raw first and last fully visible
                        // positions, either of which may be -1, go to downloadRange.
                        SdRecordingFragment.downloadRange(b, firstVisible, lastVisible)
                    }
                }
            }
            else -> {
                if (newState == 0) {
                    val b = holder as LocalStoragePlaybackFragment
                    if (b.isAdded) {
                        val lm = (binding as RecordingPlaybackBinding).recyclerView.getLayoutManager() as LinearLayoutManager
                        val firstVisible = lm.findFirstCompletelyVisibleItemPosition()
                        val lastVisible = lm.findLastCompletelyVisibleItemPosition()
                        // Here the range comes before the fragment in the argument order.
                        LocalStoragePlaybackFragment.downloadClipRange(firstVisible, lastVisible, b)
                    }
                }
            }
        }
    }
}
