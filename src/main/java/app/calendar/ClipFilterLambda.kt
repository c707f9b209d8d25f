package app.calendar

import app.liveview3.SdRecordingInfo
import app.util.EntryComparator

internal class ClipFilterLambda(private val mode: Int, private val fragment: LocalStoragePlaybackFragment) : (MutableList<SdRecordingInfo>)
  -> Unit {
  /** The clip list request's answer (kind 0 hard disk, 1 SD card), under the argument order the player builds it by. */
  constructor(fragment: LocalStoragePlaybackFragment, mode: Int) : this(mode, fragment)

  override fun invoke(clips: MutableList<SdRecordingInfo>) {
    when (mode) {
      0 -> {
        val model = fragment.localStorageClipViewModel
        // Only clips with eid below 600000 are kept before sorting.
        val filtered = clips.filter { it.eid < 600000 }
        val sorted = filtered.sortedWith(EntryComparator(22))
        model.isSelectionMode = false
        // postValue delivers the list to observers later on the main thread. It is not visible
        // synchronously.
        model.dateLiveData.postValue(sorted)
        return
      }
      else -> {
        val model = fragment.localStorageClipViewModel
        val filtered = clips.filter { it.eid < 600000 }
        val sorted = filtered.sortedWith(EntryComparator(22))
        model.isSelectionMode = false
        model.dateLiveData.postValue(sorted)
        return
      }
    }
  }
}

/** The clip list callback under the name the local storage player builds it by. */
internal typealias ClipListCallback = ClipFilterLambda
