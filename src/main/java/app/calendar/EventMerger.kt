/*
 * Merges continuous recording ranges and SD events into one timeline map, keyed by epoch second,
 * and posts results to the clip view model. apply ignores mode, while accept uses it to pick the
 * target LiveData.
 */
package app.calendar

import app.automation2.TimeRange
import app.liveview3.SdRecordingInfo
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import app.util.EntryComparator
import app.time.TimeUtils
import timeline.TimelineEntry
import com.drarano.unify.ui.main.player.LocalStorageClipViewModel

internal class EventMerger(private val mode: Int, private val viewModel: LocalStorageClipViewModel) : BiFunction<Any, Any, Any>, Consumer<Any> {
  override fun apply(continuous: Any, sdEvents: Any): Any {
    val continuousEvents = continuous as MutableList<TimeRange>
    val recordings = sdEvents as MutableList<SdRecordingInfo>
    val startTime = viewModel.startTime
    val continuousFiltered = continuousEvents.filter { it.startTime >= startTime }
    val sdFiltered = recordings.filter { it.timestamp >= startTime }
    // Continuous ranges are keyed by the start of their slot. For example, with slotSeconds 60, a
    // start of 125000 ms gives 125 / 60 * 60 = 120. associateBy keeps the last item on a duplicate
    // key.
    val continuousMap = continuousFiltered.associateBy { it.startTime / 1000 / viewModel.slotSeconds * viewModel.slotSeconds }
    // SD events are keyed by their exact second, so they match only when the loop hits that
    // second.
    val sdMap = sdFiltered.associateBy { it.timestamp / 1000 }
    val result = LinkedHashMap<Long, TimelineEntry>()
    val earliestStart = continuousFiltered.sortedWith(EntryComparator(21)).firstOrNull()?.startTime
    // The loop starts at the earliest continuous start, passed through adjustTimestamp. With no
    // continuous ranges it starts at the earliest SD second. With neither, an empty map is
    // returned.
    val earliestTs = if (earliestStart != null) TimeUtils.adjustTimestamp(earliestStart) / 1000 else sdFiltered.minOfOrNull { it.timestamp / 1000 } ?: return result
    // The loop ends at now in seconds minus (pageSize - 60). With pageSize 86400, that is now -
    // 86340.
    val todayStart = System.currentTimeMillis() / 1000 - (viewModel.pageSize - 60)
    if (earliestTs <= todayStart) {
      var ts = earliestTs
      // The loop walks every second up to and including todayStart. It ends only on equality,
      // which the guard above guarantees it reaches.
      while (true) {
        val sdEvent = sdMap[ts]
        val eid = sdEvent?.eid
        val slotKey = ts / viewModel.slotSeconds * viewModel.slotSeconds
        val continuousEvent = continuousMap[slotKey]
        val hasContinuous = continuousEvent != null
        if (eid != null || hasContinuous) {
          // When a continuous range covers the slot, its start and end seconds are used. Otherwise
          // an SD-only entry starts and ends at ts.
          val startSec = if (continuousEvent != null) continuousEvent.startTime / 1000 else ts
          val endSec = if (continuousEvent != null) continuousEvent.endTime / 1000 else ts
          val entry = TimelineEntry(ts, startSec, endSec, hasContinuous, eid)
          result[ts] = entry
        }
        if (ts == todayStart) break
        ts++
      }
    }
    return result
  }

  /**
   * Mode 1 sets the merged map on deleteLiveData. Mode 2 sets a string on dayClips6.
   */
  override fun accept(data: Any) {
    when (mode) {
      1 -> { val merged = data as Map<Long, TimelineEntry>; viewModel.deleteLiveData.value = merged }
      2 -> { val json = data as String; viewModel.dayClips6.value = json }
      else -> {
        // error case: clear the value
        viewModel.dayClips6.value = null
      }
    }
  }
}
