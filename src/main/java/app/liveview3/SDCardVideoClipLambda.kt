/*
 * Serves as many observer and click callbacks of an SD card clip fragment as one function object,
 * with the constructor's action code choosing which branch of invoke runs on each call. Branches
 * read and write the fragment's view binding, its player wrapper and its view model. Some branches
 * build further instances of this class, or ClipActionCallback and ClipStatusCallback objects,
 * with other codes, so one callback can hand work to another. For example, the download dialog's
 * cancel button runs action 5.
 */
package app.liveview3

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import app.background3.BackgroundTask
import app.binding.SdCardClipBinding
import app.automation3.ExoPlayerDismissListener
import app.dialog.ViewClickLambda
import app.media.AppUtils
import app.media.MediaSaver
import app.media.PlayerController as MyExoPlayer
import app.memoir.download.DownloadManager
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

// Observer and click callbacks of the SD card clip screen, chosen by [action].
internal class SDCardVideoClipLambda(private val sDCardClipFragment: SdCardClipFragment, private val action: Int) : (Any?) -> Unit {

    /**
     * The argument is untyped, and each branch casts it to what it expects, so a value of another
     * type throws; a null cast to a non-null type also throws.
     */
    override fun invoke(o: Any?) {
        when (action) {
            0 -> {
                // True shows the pause icons on both the mini bar and the player skip button, and
                // false shows the play icons.
                val isPlaybackChanged: Boolean = o as Boolean
                val binding = sDCardClipFragment.viewBinding as SdCardClipBinding
                if (isPlaybackChanged) {
                    binding.playStateIcon?.setImageResource(R.drawable.pause_mini)
                    sDCardClipFragment.mExoPlayer.skipBackButton?.setImageResource(R.drawable.exo_icon_circular_pause_back)
                } else {
                    binding.playStateIcon?.setImageResource(R.drawable.play_mini)
                    sDCardClipFragment.mExoPlayer.skipBackButton?.setImageResource(R.drawable.exo_icon_circular_play_back)
                }
            }
            1 -> {
                // Only an exact 0 shows the full controls, so 0 gives true while 4 or null give
                // false.
                sDCardClipFragment.mExoPlayer.setFullControlsVisible((o as Int?) == 0)
            }
            2 -> {
                val volume: Int = o as Int
                val binding = sDCardClipFragment.viewBinding as SdCardClipBinding
                // The integer goes straight to the player as a float, so 1 becomes 1.0f.
                binding.videoView.player.volume = volume.toFloat()
                // Any positive volume counts as on, and zero or a negative value shows the off
                // icon and the play button image.
                if (volume > 0) {
                    binding.volumeIcon.setImageResource(R.drawable.btn_minibar_volume_on)
                    (sDCardClipFragment.mExoPlayer.playPauseButton)?.setImageResource(R.drawable.exo_styled_controls_pause)
                } else {
                    binding.volumeIcon.setImageResource(R.drawable.btn_minibar_volume_off)
                    (sDCardClipFragment.mExoPlayer.playPauseButton)?.setImageResource(R.drawable.exo_styled_controls_play)
                }
            }
            3 -> {
                val str: String = o as String
                // While the view model is playing, the download starts at once and the background
                // task below is skipped.
                if (sDCardClipFragment.viewModel.isPlaying) {
                    sDCardClipFragment.startDownload()
                    return
                }
                val model = sDCardClipFragment.viewModel
                // The task runs only when both a device and a speed value are present; otherwise
                // the volume state is cleared to null.
                if (model.device != null && model.speedState.value != null) {
                    // Runs the task in the background and delivers the result on the main thread
                    val flowable = io.reactivex.rxjava3.core.Observable.fromCallable { BackgroundTask(model, 1).call()!! }
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    // A normal result goes to ClipStatusCallback code 0, and any exception goes to
                    // code 1, including a null task result rejected by the non-null assertion.
                    val subscriber = flowable.subscribe(
                        ClipStatusCallback(model, 0),
                        ClipStatusCallback(model, 1)
                    )
                    // Keeps the subscription with the view model's other disposables.
                    model.disposables.add(subscriber)
                } else {
                    model.volumeState.setValue(null)
                }
            }
            4 -> {
                val str: String = o as String
                // Player state is set to 5 before either load call below.
                sDCardClipFragment.mExoPlayer.playerState = 5
                val sDCamera: UiDevice? = sDCardClipFragment.viewModel.device
                // A generation 1 device loads with mode 1, while any other generation or a missing
                // device falls through to mode 2, so gen 2 and null both reach the second call.
                if (sDCamera != null && sDCamera.gen == 1) {
                    val exoPlayer: MyExoPlayer = sDCardClipFragment.mExoPlayer
                    val speedState: String? = sDCardClipFragment.viewModel.speedState.value as String?
                    exoPlayer.loadUrl(speedState, sDCardClipFragment.viewModel.volumeState.value as String?, 1, true)
                    return
                }
                val exoPlayer2: MyExoPlayer = sDCardClipFragment.mExoPlayer
                val speedState2: String? = sDCardClipFragment.viewModel.speedState.value as String?
                exoPlayer2.loadUrl(speedState2, sDCardClipFragment.viewModel.volumeState.value as String?, 2, true)
            }
            // Cancels a download: the saved flag and clip result are set, the download worker is
            // interrupted and playback and time values are reset before the dialog is dismissed.
            5 -> {
                sDCardClipFragment.also {
                    val viewModel = it.viewModel
                    it.isFileSaved = true
                    viewModel.clipResult.setValue(true)
                    DownloadManager.getInstance().worker.interrupt()
                    viewModel.isPlaying = false
                    viewModel.endTime.setValue(0)
                    viewModel.startTime.setValue(false)
                    (it.dialogController as MainActivity).dismissCurrentDialog()
                }
            }
            6 -> {
                val isDownloading: Boolean = o as Boolean
                if (isDownloading) {
                    sDCardClipFragment.run {
                        // The new dialog is stored on the fragment, so action 7 can later find its
                        // progress views through that field.
                        dialog = (this.dialogController as MainActivity).showDownloadDialog()
                        dialog.apply {
                            // The cancel button is debounced at 500 ms and runs action 5.
                            this?.findViewById<Button?>(R.id.cancelBtn)?.let { cancelButton ->
                                AppUtils.setDebouncedClick(cancelButton, 500L, SDCardVideoClipLambda(sDCardClipFragment, 5))
                            }
                        }
                    }
                } else {
                    // On a false value, three independent checks follow, and more than one of them
                    // can act on the same call.
                    if (sDCardClipFragment.viewModel.isPlaying) {
                        sDCardClipFragment.setupLoadingDialog()
                    }
                    if (sDCardClipFragment.viewModel.isClipping) {
                        val title = sDCardClipFragment.getString(R.string.error_title)
                        val message = sDCardClipFragment.getString(R.string.pop_msg_save_failed)
                        val customListener = ClipActionCallback(sDCardClipFragment, 1)
                        sDCardClipFragment.showErrorDialog(customListener, title, message)
                    }
                    // The flag is cleared before sharing, so a later false value does not share
                    // the same clip again.
                    if (sDCardClipFragment.isPaused) {
                        sDCardClipFragment.isPaused = false
                        (sDCardClipFragment.activity)?.also {
                            // On API 29 and above, the video is found by name through MediaSaver
                            // and shared by URI, and the return ends invoke. Older versions share
                            // the file at videoFilePath instead.
                            if (Build.VERSION.SDK_INT >= 29) {
                                sDCardClipFragment.context?.also { context ->
                                    val name = MediaSaver.buildTimestampName(sDCardClipFragment.timestamp, sDCardClipFragment.solsalixId)
                                    val uri = MediaSaver.findVideoUri(context, name)
                                    val shareName = MediaSaver.buildTimestampName(sDCardClipFragment.timestamp, sDCardClipFragment.solsalixId)
                                    MediaSaver.shareMedia(context, uri, shareName)
                                }
                                return
                            }
                            MediaSaver.shareVideoFile(it, sDCardClipFragment.videoFilePath)
                        }
                    }
                }
            }
            7 -> {
                val progress: Int = o as Int
                // 100 switches to the loading dialog and stops here; any other value, such as 42,
                // shows "42%" and sets the bar to 42.
                if (progress == 100) {
                    sDCardClipFragment.setupLoadingDialog()
                    return
                }
                // Every lookup uses safe calls, so with no dialog, or a view missing from it,
                // these steps do nothing.
                sDCardClipFragment.dialog?.findViewById<ProgressBar?>(R.id.progressBar)?.also { bar ->
                    bar.progressDrawable = sDCardClipFragment.context?.getDrawable(R.drawable.custom_progress_bar)
                }
                sDCardClipFragment.dialog?.findViewById<TextView?>(R.id.seekProgressBar)?.text = sDCardClipFragment.getString(R.string.ac1318)
                sDCardClipFragment.dialog?.findViewById<TextView?>(R.id.progressText)?.also {
                    AppUtils.showView(it)
                }
                sDCardClipFragment.dialog?.findViewById<Button?>(R.id.cancelBtn)?.also {
                    AppUtils.showView(it)
                }
                sDCardClipFragment.dialog?.findViewById<TextView?>(R.id.progressText)?.text = "${progress}%"
                sDCardClipFragment.dialog?.findViewById<ProgressBar>(R.id.progressBar)?.progress = progress
            }
            8 -> {
                val loading: Boolean = o as Boolean
                if (loading) {
                    // Only true deletes the saved file; false has no effect.
                    sDCardClipFragment.deleteSavedFile()
                }
            }
            9 -> sDCardClipFragment.togglePlayback()
            10 -> sDCardClipFragment.captureClip()
            // Actions 11, 12 and any unlisted code all pass a permission result handler, with
            // ClipActionCallback codes 4, 2 and 3 respectively.
            11 -> sDCardClipFragment.onPermissionResult(ClipActionCallback(sDCardClipFragment, 4))
            12 -> sDCardClipFragment.onPermissionResult(ClipActionCallback(sDCardClipFragment, 2))
            13 -> {
                val binding = sDCardClipFragment.viewBinding as SdCardClipBinding
                // Clip state is set to 0 before the fullscreen dialog is built.
                sDCardClipFragment.viewModel.clipState.setValue(0)
                // Fullscreen
                (sDCardClipFragment.dialogController as MainActivity).run {
                    val existingDialog = fullscreenDialog
                    // A new dialog is built only when none exists or the old one is hidden, so
                    // repeated taps do not stack dialogs.
                    if (existingDialog == null || !existingDialog.isShowing) {
                        prepareFullscreen()
                        // The activity is forced to landscape before the views move.
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        fullscreenDialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
                            // Moves the player, progress and flash views into the dialog
                            (binding.videoView.parent as ViewGroup).also { it.removeView(binding.videoView) }
                            // Each view is detached from its parent first because a view can have
                            // only one parent, and adding it while attached throws; the -1 sizes
                            // are MATCH_PARENT.
                            addContentView(binding.videoView, ViewGroup.LayoutParams(-1, -1))

                            (binding.rlProgress.parent as ViewGroup).also { it.removeView(binding.rlProgress) }
                            addContentView(binding.rlProgress, ViewGroup.LayoutParams(-1, -1))

                            (binding.vFlash.parent as ViewGroup).also { it.removeView(binding.vFlash) }
                            addContentView(binding.vFlash, ViewGroup.LayoutParams(-1, -1))

                            // The dismiss listener gets the activity, the moved video view and a
                            // ViewClickLambda with code 11.
                            setOnDismissListener(
                                ExoPlayerDismissListener(
                                    this@run,
                                    binding.videoView,
                                    ViewClickLambda(sDCardClipFragment, 11, binding)
                                )
                            )
                            show()
                        }
                    }
                }
            }
            else -> sDCardClipFragment.onPermissionResult(ClipActionCallback(sDCardClipFragment, 3))
        }
    }
}
