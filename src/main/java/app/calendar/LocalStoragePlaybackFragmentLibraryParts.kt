package app.calendar

import app.media.StreamState

/*
 * Another version's stream-state hook of the local storage player: nothing in the app calls it, and
 * it needs that version's StreamState and PlaybackStateAction, which the tree lacks. Kept out.
 */
class LocalStoragePlaybackFragmentLibraryParts {
    fun onConnectionStateChanged(state: StreamState) {
        runOnUiThread(PlaybackStateAction(state, 0, this))
    }
}
