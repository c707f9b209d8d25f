package app.tasks

import app.liveview.VideoPlayerView

/**
 * A task on a live view's VideoPlayerView. Kind 5 runs when the record service has finished the
 * view's clip: the view no longer records.
 */
class MediaViewTask(val view: VideoPlayerView, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            5 -> view.recording = false
        }
    }
}
