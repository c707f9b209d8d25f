/*
 * Runs actions for the SD-card clip screen, chosen by kind: closing the current dialog, clearing
 * actionPending, saving or sharing the clip video, and, for any other kind, flashing the screen
 * and saving the current player frame as a picture. The save and share kinds both start a download
 * when the video is not yet saved. While isDownloading is set, a second press does nothing.
 */
package app.liveview3

import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import app.binding.SdCardClipBinding
import app.ralvalix.ActionLambda
import app.media.MediaSaver
import com.drarano.unify.ui.activity.MainActivity

class LiveViewActionCallback(val fragment: SdCardClipFragment, val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> { (fragment.dialogController as MainActivity).dismissCurrentDialog() }
            1 -> { fragment.getViewModel().actionPending = false }
            2 -> { if (!fragment.isVideoSaved()) { if (!fragment.getViewModel().isDownloading) { fragment.getViewModel().isDownloading = true; fragment.getViewModel().showProgress.value = true; fragment.startDownload() } } else { fragment.context?.let { context -> val path = fragment.getVideoFilePath(); Toast.makeText(context, path, Toast.LENGTH_LONG).show(); context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path"))) } } }
            // Uses the same download guard as kind 2, but sets isPaused first. On API 29 and up,
            // the saved video is looked up by its timestamp name and shared by URI. Below API 29,
            // it is shared by file path.
            3 -> { if (!fragment.isVideoSaved()) { if (!fragment.getViewModel().isDownloading) { fragment.isPaused = true; fragment.getViewModel().isDownloading = true; fragment.getViewModel().showProgress.value = true; fragment.startDownload() } } else { fragment.activity?.let { activity -> if (Build.VERSION.SDK_INT >= 29) { fragment.context?.let { context -> val uri = MediaSaver.findVideoUri(context, MediaSaver.buildTimestampName(fragment.getTimestamp(), fragment.getSolsalixId())); MediaSaver.shareMedia(context, uri, MediaSaver.buildTimestampName(fragment.getTimestamp(), fragment.getSolsalixId())) } } else { MediaSaver.shareVideoFile(activity, fragment.getVideoFilePath()) } } } }
            else -> { fragment.context?.let { context -> ObjectAnimator.ofFloat((fragment.viewBinding as SdCardClipBinding).flashView, "alpha", 0f, 1f, 0f).run { duration = 300; start() }; val name = MediaSaver.buildTimestampName(System.currentTimeMillis(), fragment.getSolsalixId()); val path = MediaSaver.getPicturePath(name); fragment.mExoPlayer.saveFrameToFile(fragment.context, name, ActionLambda(fragment, 28, context)); MediaSaver.notifySaved(context, path) } }
        }
    }
}
