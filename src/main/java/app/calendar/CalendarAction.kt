/*
 * Runs one of fourteen numbered actions (0 to 13) against a LocalStoragePlaybackFragment, or a
 * frame capture for any other index, as a no-argument function that can be stored and called
 * later. Each call reads the fragment's view model, adapter, player controller or binding when it
 * runs, not when the object is built. Only index 10 returns a value; every other path returns
 * Unit.
 */
package app.calendar

import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import app.automation2.RecordingEventType
import app.binding.RecordingPlaybackBinding
import app.devicemanage.DispatchingLambda
import app.media.MediaSaver
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import java.text.SimpleDateFormat
import java.util.Locale

// Actions of the local storage playback screen, chosen by index
class CalendarAction(
    private val fragment: LocalStoragePlaybackFragment,
    private val action: Int
) : Function0<Any> {

    /**
     * The when branches on the index fixed at construction; 6, 7 and 8 do the same adapter
     * refresh, and 3 and 11 both show the default error message.
     */
    override fun invoke(): Any {
        when (action) {
            0 -> {
                val activity = fragment.requireActivity() as MainActivity
                activity.refresh()
            }

            1 -> {
                val viewModel = fragment.localStorageClipViewModel
                viewModel.isModalOpen = false
            }

            2 -> {
                val viewModel = fragment.localStorageClipViewModel
                // Sets the clip status to SD_CONTINUE, the value that action 9 and the download
                // branch of action 13 test for.
                viewModel.clipsLiveData.value = RecordingEventType.SD_CONTINUE
            }

            3 -> {
                fragment.showErrorMessage()
            }

            4 -> {
                fragment.showErrorMessage(
                    fragment.getString(R.string.no_clip_found_title),
                    fragment.getString(R.string.recovery_offline_title),
                )
            }

            5 -> {
                val viewModel = fragment.localStorageClipViewModel
                val camera = viewModel.selectedClipLiveData.value
                // With no selected clip nothing is loaded; otherwise the view model's imageLoader
                // function is called with that clip's mac, uid and idx.
                if (camera != null) {
                    val imageLoader = viewModel.imageLoader
                    imageLoader(camera.mac, camera.uid, camera.idx)
                }
            }

            6 -> {
                fragment.clipListAdapter.refresh()
            }

            7 -> {
                fragment.clipListAdapter.refresh()
            }

            8 -> {
                fragment.clipListAdapter.refresh()
            }

            9 -> {
                // The flag is cleared even when no reload follows. Clips are reloaded only while
                // the status is SD_CONTINUE, through a PlaybackCallback built for index 29 of the
                // same fragment.
                fragment.isCameraViewUpdated = false
                val viewModel = fragment.localStorageClipViewModel
                val currentStatus = viewModel.clipsLiveData.value as? RecordingEventType
                if (currentStatus == RecordingEventType.SD_CONTINUE) {
                    viewModel.loadClips(
                        PlaybackCallback(
                            fragment,
                            29
                        )
                    )
                }
            }

            10 -> {
                // The only branch that returns a value: a new 24-hour hour:minute formatter in the
                // default locale, which prints a quarter past two in the afternoon as 14:15.
                return SimpleDateFormat("HH:mm", Locale.getDefault())
            }

            11 -> {
                fragment.showErrorMessage()
            }

            12 -> {
                val viewModel = fragment.localStorageClipViewModel
                val device = viewModel.selectedClipLiveData.value
                // A missing selected clip counts as offline, so it gets the same no-clip and
                // offline titles as action 4; only an online clip gets the default message.
                val isOnline = device?.isOnline ?: false
                if (isOnline) {
                    fragment.showErrorMessage()
                } else {
                    fragment.showErrorMessage(
                        fragment.getString(R.string.no_clip_found_title),
                        fragment.getString(R.string.recovery_offline_title),
                    )
                }
            }

            13 -> {
                // When a local copy exists, its path is shown in a long toast and sent to the
                // media scanner as a file URI, and no download starts.
                if (fragment.hasLocalCopy()) {
                    fragment.context?.let { ctx ->
                        val pathOrId = fragment.getRecordingPath()
                        Toast.makeText(ctx, pathOrId, Toast.LENGTH_LONG).show()
                        // Ask the media scanner to index the file
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        val uri = Uri.parse("file://$pathOrId")
                        intent.data = uri
                        ctx.sendBroadcast(intent)
                    }
                } else {
                    val viewModel = fragment.localStorageClipViewModel
                    // The isDownloading guard keeps a second tap from starting another download.
                    // Playback is stopped and both download flags are set before downloadClip
                    // receives the pending recording id.
                    if (!viewModel.isDownloading) {
                        viewModel.playingLiveData.value = false
                        fragment.exoPlayerController.sendStopMessage()
                        val statusLive = viewModel.clipsLiveData.value as? RecordingEventType
                        if (statusLive != RecordingEventType.SD_CONTINUE) {
                            viewModel.isDownloading = true
                            viewModel.downloadingLiveData.value = true
                            fragment.downloadClip(fragment.pendingRecordingId)
                        } else {
                            val status2 = viewModel.clipsLiveData.value as? RecordingEventType
                            if (status2 == RecordingEventType.SD_CONTINUE) {
                                viewModel.isDownloading = true
                                viewModel.downloadingLiveData.value = true
                                fragment.downloadClip(fragment.pendingRecordingId)
                            }
                        }
                    }
                }
            }

            else -> {
                // Nothing runs without a context. The empty icon goes from transparent to opaque
                // and back over 300 ms, then the file is named from the current time and the
                // fragment's prefix.
                fragment.context?.let { ctx ->
                    val binding =
                        fragment.viewBinding as RecordingPlaybackBinding
                    // Fade the view in and out
                    ObjectAnimator.ofFloat(binding.emptyIcon, "alpha", 0.0f, 1.0f, 0.0f).apply {
                        setDuration(300L)
                        start()
                    }
                    val fileNamePrefix = fragment.fileNamePrefix

                    val timeName = MediaSaver.buildTimestampName(System.currentTimeMillis(), fileNamePrefix)
                    // On API 29 and later the path is a relative path under Pictures/CamViewer
                    // with an .mp4 suffix; older versions use MediaSaver.getPicturePath for the
                    // same name.
                    val path = if (Build.VERSION.SDK_INT >= 29) {
                        val subfolder = "/Pictures/CamViewer"
                        subfolder + "/" + timeName + ".mp4"
                    } else {
                        MediaSaver.getPicturePath(timeName)
                    }

                    val imageName = timeName
                    // The frame is saved under the same timestamp name as the path. Its completion is handled
                    // by DispatchingLambda index 3 with this context.
                    fragment.exoPlayerController
                        .saveFrameToFile(fragment.context, imageName, DispatchingLambda(fragment, 3, ctx))
                    // notifySaved gets the path computed above and runs as soon as saveFrameToFile
                    // returns, without waiting for the DispatchingLambda callback.
                    MediaSaver.notifySaved(ctx, path)
                }
            }
        }
        return Unit
    }
}
