package app.orientation

import androidx.fragment.app.FragmentActivity
import app.memoir.download.CacheTask
import app.memoir.download.DownloadCallback
import app.memoir.download.DownloadManager
import app.memoir.download.Playlist
import app.memoir.download.PlaylistCallback

/**
 * The cloud clip page's download (its save buttons): once the clip's playlist is fetched, its
 * segments are downloaded into [task]'s folder and merged into the clip file [fileName] (the name
 * the page looks saved clips up by); the outcome goes to ActionLambda kind 0 on the main thread. A
 * failed fetch ends the download as failed.
 */
class ClipDownloadCallback(val fragment: CloudClipPlayerFragment, val task: CacheTask, val fileName: String) : PlaylistCallback, DownloadCallback {
    override fun onSuccess2(playlist: Playlist) {
        val activity = fragment.activity ?: return onError()
        task.urls = playlist.urls
        fragment.cacheTask = task
        val manager = DownloadManager.getInstance()
        manager.registerListener(task, this)
        manager.download(task, "", activity, fileName)
    }

    override fun onError() = finish(false)

    override fun onProgress(task: CacheTask, progress: Float) {}

    override fun onFinished(task: CacheTask, success: Boolean, activity: FragmentActivity?, filename: String?) = finish(success)

    private fun finish(success: Boolean) {
        fragment.mainHandler.post { ActionLambda(0, fragment, success)() }
    }
}
