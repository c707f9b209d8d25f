package app.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecordingPlaybackBinding
import app.calendar.LocalStoragePlaybackFragment

/**
 * The local storage player's clip list scroll listener (kind 3): once scrolling stops, the
 * thumbnails of the rows on screen are requested.
 */
class ClipListListener(
    val fragment: LocalStoragePlaybackFragment,
    val binding: RecordingPlaybackBinding,
    val kind: Int
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        val manager = binding.recyclerView.layoutManager as? LinearLayoutManager ?: return
        LocalStoragePlaybackFragment.downloadClipRange(
            manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition(), fragment
        )
    }
}
