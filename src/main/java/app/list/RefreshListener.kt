package app.list

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calendar.LocalStoragePlaybackFragment

/** The local storage player's pull-to-refresh (kind 17): loads the day's clip list again. */
class RefreshListener(val fragment: LocalStoragePlaybackFragment, val kind: Int) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.refreshClipList()
    }
}
