package app.calendar

import app.liveview3.SdRecordingInfo
import app.util.EntryComparator

internal class ClipFilterLambda(private val mode: Int, private val fragment: LocalStoragePlaybackFragment) : (MutableList<SdRecordingInfo>)
  -> Unit {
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
