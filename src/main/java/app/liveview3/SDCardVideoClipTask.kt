package app.liveview3

import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import app.media.MediaSaver
import app.ralvalix.ActionLambda
import com.drarano.unify.ui.activity.MainActivity

/**
 * The SD card clip screen's delayed and after-permission steps (SDCardVideoClipLambda hands the
 * same kinds on as ClipActionCallback): 0 closes the dialog showing (2 s after the saving
 * dialog), 1 clears the failed-save flag once its dialog is acknowledged, 2 saves the clip, 3
 * shares it (saving it first), 4 saves the current frame as a picture.
 */
class SDCardVideoClipTask(private val fragment: SdCardClipFragment, private val kind: Int) : Runnable, () -> Unit {

    override fun run() = invoke()

    override fun invoke() {
        val model = fragment.viewModel
        when (kind) {
            0 -> (fragment.dialogController as MainActivity).dismissCurrentDialog()
            1 -> model.isClipping = false
            2, 3 -> {
                if (!fragment.isVideoSaved) {
                    // isPlaying keeps a second tap from starting another download while one runs;
                    // startTime true shows the download dialog. A share waits for the download.
                    if (!model.isPlaying) {
                        if (kind == 3) fragment.isPaused = true
                        model.isPlaying = true
                        model.startTime.value = true
                        fragment.startDownload()
                    }
                } else if (kind == 2) {
                    val context = fragment.context ?: return
                    val path = fragment.videoFilePath
                    Toast.makeText(context, path, Toast.LENGTH_LONG).show()
                    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
                } else {
                    val activity = fragment.activity ?: return
                    // From API 29 the saved video is found in the media store by its timestamp name.
                    if (Build.VERSION.SDK_INT >= 29) {
                        val name = MediaSaver.buildTimestampName(fragment.timestamp, fragment.solsalixId)
                        MediaSaver.shareMedia(activity, MediaSaver.findVideoUri(activity, name), name)
                    } else {
                        MediaSaver.shareVideoFile(activity, fragment.videoFilePath)
                    }
                }
            }
            else -> {
                val context = fragment.context ?: return
                ObjectAnimator.ofFloat(fragment.viewBinding.vFlash, "alpha", 0f, 1f, 0f).apply { duration = 300 }.start()
                val name = MediaSaver.buildTimestampName(System.currentTimeMillis(), fragment.solsalixId)
                fragment.mExoPlayer.saveFrameToFile(context, name, ActionLambda(fragment, 28, context))
                MediaSaver.notifySaved(context, MediaSaver.getPicturePath(name))
            }
        }
    }
}

/** The same steps under the name the clip screen's observers hand them on by. */
typealias ClipActionCallback = SDCardVideoClipTask
