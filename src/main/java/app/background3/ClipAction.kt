/*
 * Runs one clip-screen action on a SdCardVideoClipFragment, picked by actionId each time the
 * object is invoked. The actions are: close the dialog, clear the recording flag, reload, save or
 * share the clip, or take a snapshot. Actions 3 and 4 split on isClipSaved. A saved clip is acted
 * on at once. Otherwise a load is started, guarded by clipViewModel.isPlaying so only one load
 * runs at a time. ClipObserver builds these objects as permission-grant and dialog-button
 * callbacks.
 */
package app.background3

import app.snapshot.SnapshotCallback
import com.drarano.unify.ui.activity.MainActivity

class ClipAction(
    private val actionId: Int,
    private val fragment: SdCardVideoClipFragment,
) : () -> Unit {
    override fun invoke() {
        val f = fragment
        when (actionId) {
            0 -> {
                (f.dialogController as MainActivity).dismissDialog()
            }
            // Used as the OK action of the save-failed dialog in ClipObserver, so closing that
            // dialog clears the recording flag.
            1 -> f.clipViewModel.isRecording = false
            2 -> f.reload()
            3 -> {
                // A saved clip gets a toast with its path, and a media-scanner broadcast so the
                // file becomes visible to other apps.
                if (f.isClipSaved) {
                    val ctx = f.context ?: return
                    val pathVideo = f.videoPath
                    android.widget.Toast.makeText(ctx, pathVideo, 1).show()
                    ctx.sendBroadcast(
                        android.content.Intent(
                            android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            android.net.Uri.parse("file://$pathVideo")
                        )
                    )
                } else if (!f.clipViewModel.isPlaying) {
                    f.clipViewModel.isPlaying = true
                    f.clipViewModel.startSignal.value = true
                    f.loadClip()
                }
            }
            4 -> {
                if (f.isClipSaved) {
                    val act = f.activity ?: return
                    // From API 29 the clip is looked up by the name built from timestamp and
                    // solsalixId, and that URI is shared. Older releases share the file path
                    // directly.
                    if (android.os.Build.VERSION.SDK_INT >= 29) {
                        val ctx = f.context ?: return
                        val existingUri = app.media.MediaSaver.findVideoUri(
                            ctx,
                            app.media.MediaSaver.buildTimestampName(f.timestamp, f.solsalixId)
                        )
                        app.media.MediaSaver.shareMedia(
                            ctx,
                            existingUri,
                            app.media.MediaSaver.buildTimestampName(f.timestamp, f.solsalixId)
                        )
                    } else {
                        app.media.MediaSaver.shareVideoFile(act, f.videoPath)
                    }
                } else if (!f.clipViewModel.isPlaying) {
                    // The pending flag makes ClipObserver case 10 share the clip once loading
                    // reports false, so the user's share request is carried out after the load.
                    f.isPlaybackPending = true
                    f.clipViewModel.isPlaying = true
                    f.clipViewModel.startSignal.value = true
                    f.loadClip()
                }
            }
            else -> {
                val ctx = f.context ?: return
                val binding = f.viewBinding
                // Short flash over the player to signal the snapshot
                val animator = android.animation.ObjectAnimator.ofFloat(binding.overlayView, "alpha", 0f, 1f, 0f).apply {
                    duration = 300
                }
                animator.start()
                // The name uses the current time rather than the clip timestamp, so snapshots
                // taken at different moments get different names.
                val photoName = app.media.MediaSaver.buildTimestampName(System.currentTimeMillis(), f.solsalixId)
                val photoPath = app.media.MediaSaver.getPicturePath(
                    photoName
                )
                f.mExoPlayer.saveFrameToFile(
                    f.context,
                    photoName,
                    SnapshotCallback(f, 11, ctx)
                )
                app.media.MediaSaver.notifySaved(ctx, photoPath)
            }
        }
    }
}
