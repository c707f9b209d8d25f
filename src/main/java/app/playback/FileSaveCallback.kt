package app.playback

import app.calendar.LocalStoragePlaybackFragment

/**
 * The gen 1 clip download's result for the local storage player (kind 27), on the download
 * thread: a saved clip completes the progress (the dialog then shows its done state), a failed
 * one ends the download, which shows the save-failed alert.
 */
class FileSaveCallback(val fragment: LocalStoragePlaybackFragment, val kind: Int) : (Boolean) -> Unit {
    override fun invoke(saved: Boolean) {
        val viewModel = fragment.localStorageClipViewModel
        if (saved) {
            viewModel.reloadEvent.postValue(100)
        } else {
            viewModel.downloadProgressLiveData.postValue(0)
            viewModel.downloadingLiveData.postValue(false)
        }
    }
}
