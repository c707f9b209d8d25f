package app.transfer

import androidx.fragment.app.FragmentActivity
import app.calendar.LocalStoragePlaybackFragment
import app.files.getFileName
import app.memoir.download.CacheTask
import app.memoir.download.DownloadCallback
import app.memoir.download.DownloadManager
import app.memoir.download.Playlist
import app.memoir.download.PlaylistCallback

/**
 * The local storage player's clip download (kind 11): once the clip's playlist is fetched, its
 * segments are downloaded and merged into the clip file (named as the player names saved clips),
 * and the progress in percent goes to the player's download dialog. A failed fetch or merge ends
 * the download.
 */
class DownloadUrlCallback(val fragment: LocalStoragePlaybackFragment, val kind: Int) : PlaylistCallback, DownloadCallback {
    override fun onSuccess2(playlist: Playlist) {
        val task = CacheTask()
        task.id = fragment.clipTimestamp
        task.name = fragment.solsalixId
        task.urls = playlist.urls
        fragment.cacheTask = task
        val activity = fragment.activity
        if (activity == null) {
            onError()
            return
        }
        val manager = DownloadManager.getInstance()
        manager.registerListener(task, this)
        manager.download(task, "", activity, getFileName(fragment.solsalixId, fragment.clipTimestamp))
    }

    override fun onError() {
        val viewModel = fragment.localStorageClipViewModel
        viewModel.downloadProgressLiveData.postValue(0)
        viewModel.downloadingLiveData.postValue(false)
    }

    override fun onProgress(task: CacheTask, progress: Float) {
        fragment.localStorageClipViewModel.reloadEvent.postValue((progress * 100).toInt().coerceIn(0, 99))
    }

    override fun onFinished(task: CacheTask, success: Boolean, activity: FragmentActivity?, filename: String?) {
        if (success) {
            fragment.localStorageClipViewModel.reloadEvent.postValue(100)
        } else {
            onError()
        }
    }
}
