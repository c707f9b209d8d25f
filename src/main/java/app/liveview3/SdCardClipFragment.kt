/*
 * Plays one recorded clip, chosen by the fragment arguments (solsalixId, timestamp, videoPath,
 * eventType and device names), through a PlayerController, and lets the user snapshot, save or
 * download it. mExoPlayer is lateinit and is created only in setupListeners, so every lifecycle
 * override and player callback here assumes that method has already run. setupViews attaches
 * observers to the view model's LiveData and then calls loadVideoPath, which writes the source
 * path into speedState; startDownload later reads that same value. PlayerController reports back
 * through the PlaybackListener and ControlsListener overrides, which lead to
 * updateControlsForMode, togglePlayback, captureClip and the permission-guarded tasks. A saved
 * copy is tracked by isFileSaved and deleted by deleteSavedFile on pause, on destroy and from the
 * settings control.
 */
package app.liveview3

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.automation2.AuthListener
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.banner.BannerBinding
import app.binding.SdCardClipBinding
import app.action.ClickAction
import app.util.CollectionUtils
import app.dashboard.StoreSupplier
import app.dashboard.ViewModelLazyFactory
import types.EventType2
import app.files.FileNameUtils
import app.media.AppUtils
import app.media.ControlsListener
import app.media.MediaSaver
import app.media.PlaybackListener
import app.media.PlayerController
import app.memoir.download.DownloadManager
import app.memoir.download.Recording
import app.memoir.download.VideoFetcher
import app.layout.PlayerLayoutListener as LayoutListener
import app.calendar.PermissionResultCallback as PermissionAction
import app.text.StringUtils
import app.ui.base.BaseFragment
import app.util.DeviceCommands
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.liveview.SDCardVideoClipGen1ViewModel
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import event.filter.EventIconMapper
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Date

/**
 * Acts as the listener for both the player's playback events and its control buttons, so most
 * overrides below are entry points called by PlayerController.
 */
class SdCardClipFragment : BaseFragment<SdCardClipBinding>(), AuthListener, PlaybackListener,
    ControlsListener {


    /**
     * Gates deleteSavedFile: the file is removed only while this is true, and the flag then goes
     * back to false.
     */
    var isFileSaved = false
    /**
     * Accessing this before setupListeners assigns it throws UninitializedPropertyAccessException,
     * which includes the lifecycle overrides below.
     */
    lateinit var mExoPlayer: PlayerController
    var isPaused = false
    // The orientation OrientationController last requested, so a repeated reading asks nothing new.
    var lastOrientation: Int = android.content.res.Configuration.ORIENTATION_UNDEFINED
    /**
     * Holds all clip state for this screen; the observers registered in setupViews react to its
     * LiveData fields.
     */
    val viewModel : SDCardVideoClipGen1ViewModel by DeviceCommands.createLazyByMode(
        3, ViewModelLazyFactory(
        this,
        StoreSupplier(19, this),
        19
    ))
    /**
     * Read only in setupListeners, to find the UiDevice whose solsaLixNo matches solsalixId.
     */
    private val sharedViewModel : SharedDeviceViewModel by DeviceCommands.createLazyByMode(
        3, ViewModelLazyFactory(
        this,
        StoreSupplier(18, this),
        18
    ))
    /**
     * setupLoadingDialog reaches this only through safe calls, so each of its steps is skipped
     * while it is null.
     */
    var dialog: Dialog? = null

    /**
     * Hides the loading layout first so the spinner does not stay visible behind the dialog. The
     * isLoading callback is passed to the OK button's ClickAction. The cast fails with
     * ClassCastException if dialogController is not a MainActivity.
     */
    fun showErrorDialog(isLoading: Function0<Unit>, title: String, message: String) {
        viewBinding.loadingLayout?.let { AppUtils.hideView(it) }
        (dialogController as MainActivity).showDialogCondition(
            DialogCondition(title = title,
                message = message, right = PositiveButton(ClickAction(9, isLoading), getString(R.string.pop_btn_ok)
                    )
            )
        )
    }

    /**
     * Errors that arrive once the player is in its ended state are ignored. Otherwise the error
     * dialog is shown and the controls are reset with mode 4, which is not the loading mode, so
     * the controller is usable again.
     */
    override fun onPlaybackError(throwable: Int) {
        if (mExoPlayer.isStateEnded()) return
        viewBinding.loadingLayout?.let { AppUtils.hideView(it) }
        showNotFoundError()
        updateControlsForMode(4)
    }

    /**
     * Mode 2 is the loading case: it hides the player controller, shows the loading layout and
     * forces playerState to 5. In the ended state, skip-back stays enabled and the player view is
     * hidden unless the player is paused. In any other state, skip-back is enabled only when not
     * loading, and the player view is shown.
     */
    fun updateControlsForMode(state: Int) {
        val binding = viewBinding
        val isLoading = state == 2
        val playerView: SimpleExoPlayerView? = binding.playerView
        playerView?.setUseController(!isLoading)
        AppUtils.setViewVisible(binding.loadingLayout, isLoading)
        if (isLoading) mExoPlayer.playerState = 5
        if (mExoPlayer.isStateEnded()) {
            binding.skipBackButton?.isEnabled = true
            if (!mExoPlayer.isStatePaused()) playerView?.let { AppUtils.hideView(it) }
        } else {
            binding.skipBackButton?.isEnabled = !isLoading
            playerView?.let { AppUtils.showView(it) }
        }
        // durationState becomes true only when the player is outside its active state and is
        // playing, which is the same test togglePlayback uses to decide to pause.
        if (mExoPlayer.isStateActive() || !mExoPlayer.isPlaying()) {
            viewModel.durationState.value = false
        } else {
            viewModel.durationState.value = true
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SdCardClipBinding {
        return SdCardClipBinding.inflate(inflater, container )
    }

    /**
     * Passes an empty callback, so pressing OK triggers no further action from this fragment.
     */
    fun showNotFoundError() = showErrorDialog({ }, getString(R.string.error_title), getString(2131756918))

    /**
     * Both cancel controls are hidden, so the dialog offers no way out while saving. The last step
     * posts task 0 to run after 2000 ms.
     */
    fun setupLoadingDialog() {
        dialog?.findViewById<ProgressBar>(R.id.apply_progress_bar)?.run {
            progressDrawable = this@SdCardClipFragment.context?.getDrawable(R.drawable.gifini_loader)
        }
        dialog?.findViewById<TextView>(R.id.pop_tv_message)?.text = getString(R.string.please_wait_saving_video)
        dialog?.findViewById<TextView>(R.id.pop_tv_cancel)?.let {
            AppUtils.hideView(
                it
            )
        }
        dialog?.findViewById<Button>(R.id.pop_btn_cancel)?.let { AppUtils.hideView(it) }
        runDelayed(SDCardVideoClipTask(this, 0), 2000)
    }

    /**
     * Asks only for WRITE_EXTERNAL_STORAGE under request code 256. The action reaches the
     * permission callback wrapped with mode 2.
     */
    fun requestStoragePermission(action: Function0<Unit>) {
        val permissions = ArrayList<String>()
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
        checkPermissions(permissions, 256, PermissionAction(2, action))
    }

    /** requestStoragePermission, under the name the clip screen's callbacks ask by. */
    fun onPermissionResult(action: Function0<Unit>) = requestStoragePermission(action)

    /**
     * Pauses playback first, with the same test as togglePlayback, so durationState and the player
     * agree while the fetch runs.
     */
    fun startDownload() {
        if (!mExoPlayer.isStateActive() && mExoPlayer.isPlaying()) {
            viewModel.durationState.value = false
            mExoPlayer.pausePlayer()
        }
        // The source is the current speedState value. The credential is devicePassword for gen 1
        // devices and deviceToken otherwise, or "" when there is no device. The stream holders are
        // one-element arrays starting at null. The file name is solsaLixNo, then "_", then the
        // timestamp formatted as yyyy-MM-dd_HH-mm-ss in local time.
        DownloadManager.getInstance().worker =
            Thread(VideoFetcher(
                viewModel.speedState.value as String?,
                viewModel.device?.run { if (this.gen == 1) this.devicePassword else this.deviceToken }
                    ?: "",
                arrayOf<InputStream?>(null),
                arrayOf<FileOutputStream?>(null),
                context,
                viewModel.device?.solsaLixNo.toString()
                    + "_"
                    + DateFormat.format("yyyy-MM-dd_HH-mm-ss", Date(timestamp.toLong()))
                    .toString(),
                BannerBinding(this, 7)
            ))
        // The worker is kept on the DownloadManager singleton, so it is reachable outside this
        // fragment once started.
        DownloadManager.getInstance().worker?.start()
    }


    /**
     * Falls back to "" when there are no arguments or the key is absent.
     */
    val solsalixId: String
        get() = arguments?.getString("solsalixId") ?: ""


    /**
     * Is -1 only when arguments is null; a Bundle missing the key returns 0 from getLong.
     */
    val timestamp: Long
        get() = arguments?.getLong("timestamp") ?: -1L


    /**
     * On Android 10 and later this is a string under /Movies/solsalix built from
     * FileNameUtils.getFileName, not a file on disk. Earlier releases use the path of
     * Recording.outputFile.
     */
    val videoFilePath: String
        get() =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                StringUtils.concat("/Movies/solsalix", FileNameUtils.getFileName(timestamp, solsalixId), ".mp4")
            else Recording.outputFile(timestamp,solsalixId).path



    /**
     * On Android 10 and later the check asks MediaSaver for a matching content Uri by file name,
     * and gives false when there is no context. Earlier releases check that the file at
     * videoFilePath exists.
     */
    val isVideoSaved: Boolean
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context?.run { MediaSaver.findVideoUri(this, FileNameUtils.getFileName(timestamp, solsalixId)) != null } ?: false
        } else File(videoFilePath).exists()

    fun deleteSavedFile() {
         // Resolves to Movies/solsalix/<solsalixId>_yyyy-MM-dd_HH-mm-ss.mp4 in public storage on
         // Android 10 and later, and to Pictures/solsalix/ with the same name before that.
         val savedFile = File(Environment.getExternalStoragePublicDirectory(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES).absolutePath+"/solsalix/" + solsalixId.toString()
        +"_"
        + DateFormat.format("yyyy-MM-dd_HH-mm-ss", Date(timestamp)).toString()
            +".mp4")
        // Both conditions must hold; a file that exists but was not recorded as saved is kept.
        // Setting clipResult to false notifies its observer registered in setupViews.
        if (savedFile.exists() && isFileSaved) {
            savedFile.delete()
            isFileSaved = false
            viewModel.clipResult.value = false
            Log.d("TAG","delete")
        } else {
            Log.d("TAG","not delete")
        }
    }

    /**
     * Registers eight observers with this fragment as lifecycle owner, each dispatching through
     * SDCardVideoClipLambda with indexes 0 to 8, skipping 5. loadVideoPath runs last, so the
     * speedState observer (index 3) is already attached when the path is written.
     */
    override fun setupViews() {
        AppUtils.observeLiveData(
            viewModel.durationState,
            this,
            SDCardVideoClipLambda(this,0)
        )
        AppUtils.observeLiveData(
            viewModel.clipState,
            this,
            SDCardVideoClipLambda(this,1)
        )
        AppUtils.observeLiveData(
            viewModel.seekState,
            this,
            SDCardVideoClipLambda(this,2)
        )
        AppUtils.observeLiveData(
            viewModel.speedState,
            this,
            SDCardVideoClipLambda(this,3)
        )
        AppUtils.observeLiveData(
            viewModel.volumeState,
            this,
            SDCardVideoClipLambda(this,4)
        )
        AppUtils.observeLiveData(
            viewModel.startTime,
            this,
            SDCardVideoClipLambda(this,6)
        )
        AppUtils.observeLiveData(
            viewModel.endTime,
            this,
            SDCardVideoClipLambda(this,7)
        )
        AppUtils.observeLiveData(
            viewModel.clipResult,
            this,
            SDCardVideoClipLambda(this,8)
        )
        loadVideoPath()
    }

    override fun setupListeners() {
        viewBinding.run {
            deviceNameText.text = arguments?.getString("actionDeviceName") ?: ""
            var uiDevice: UiDevice? = null
            (sharedViewModel.devices.value as List<UiDevice>?)?.let {
                    device -> uiDevice = device.find { it.solsaLixNo == solsalixId
                    && it.uid == 0 && it.idx == 0 }
            }
            viewModel.device = uiDevice
            // The arguments fallback of -1 for timestamp formats as one millisecond before the
            // epoch in local time.
            dateText.text = DateFormat.format("yyyy / MM / dd HH:mm", Date(timestamp)).toString()
            // eventType must be a valid EventType2 ordinal, or values() throws
            // ArrayIndexOutOfBoundsException. A null arguments bundle falls back to DETECT, and a
            // missing key reads 0.
            val eventIcon = EventIconMapper.getIconRes((CollectionUtils.first((EventType2.values()[arguments?.getInt("eventType") ?: EventType2.DETECT.ordinal]).iconKeys) as Number).toInt())
            eventIconView.setImageResource(eventIcon)
            eventText.text =
            StringUtils.concat(getString((EventType2.values()[arguments?.getInt("eventType") ?: EventType2.DETECT.ordinal]).titleRes), " \nby ", arguments?.getString("eventDeviceName") ?: "")
            // These stay disabled until playback starts. onPlaybackStarted re-enables three of
            // them, and skip-back follows updateControlsForMode.
            markEndButton.isEnabled = false
            skipForwardButton.isEnabled = false
            markStartButton.isEnabled = false
            skipBackButton.isEnabled = false
            AppUtils.hideView(clipPickerView)
            playerView.apply {
                setResizeMode(2)
                viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this@run, 2))
            }
            // Initialize ExoPlayer controller
            mExoPlayer = PlayerController(context, Handler())
            mExoPlayer.playerView = playerView
            mExoPlayer.playbackListener = this@SdCardClipFragment
            mExoPlayer.bindViews(
                this@SdCardClipFragment,
                arguments?.getString("actionDeviceName") ?: ""
            )
            mExoPlayer.setFullControlsVisible(false)
            // Both icons are chosen from the media volume: at zero or less they show speaker_off
            // and play_button.
            volumeButton.setImageResource(if (AppUtils.getMediaVolume(this@SdCardClipFragment) <= 0) R.drawable.speaker_off else R.drawable.speaker_on)
            mExoPlayer.playPauseButton?.setImageResource(if (AppUtils.getMediaVolume(this@SdCardClipFragment) <= 0) R.drawable.play_button else R.drawable.pause_icon)
            // Each click is debounced to 500 ms. Indexes 9 to 14 select click behaviour in the
            // same lambda class whose indexes 0 to 8 serve the observers.
            AppUtils.setDebouncedClick(skipBackButton, 500L, SDCardVideoClipLambda(this@SdCardClipFragment, 9))
            AppUtils.setDebouncedClick(volumeButton, 500L, SDCardVideoClipLambda(this@SdCardClipFragment, 10))
            AppUtils.setDebouncedClick(skipForwardButton, 500L, SDCardVideoClipLambda(this@SdCardClipFragment, 11))
            // Mark-start and mark-end are hidden but still wired, so showing them elsewhere makes
            // them clickable.
            AppUtils.setViewVisible(markStartButton, false)
            AppUtils.setDebouncedClick(markStartButton, 500L, SDCardVideoClipLambda(this@SdCardClipFragment, 12))
            AppUtils.setDebouncedClick(captureButton, 500L, SDCardVideoClipLambda(this@SdCardClipFragment, 13))
            AppUtils.setViewVisible(markEndButton, false)
            AppUtils.setDebouncedClick(markEndButton, 500L, SDCardVideoClipLambda(this@SdCardClipFragment, 14))
        }
    }

    fun captureClip() {
        val binding = viewBinding
        // Branches on the player volume: muted (zero or less) restores the stored volume, anything
        // else mutes with 0.
        if (binding.playerView.player.volume <= 0) {
            // progress holds the player volume recorded in onPlaybackStarted, truncated here: a
            // volume of 1.0f writes 1, and 0.5f writes 0.
            viewModel.seekState.value = viewModel.progress.toInt()
            Toast.makeText(context, getString(R.string.toast_snapshot_taken), Toast.LENGTH_SHORT).show()
        } else {
            viewModel.seekState.value = 0
            Toast.makeText(context, getString(R.string.toast_snapshot_taken2), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Resets viewModel.isPlaying before publishing the path. A missing videoPath argument
     * publishes "", and togglePlayback reuses this method to reload.
     */
    fun loadVideoPath() {
        viewModel.isPlaying = false
        viewModel.speedState.value = arguments?.getString("videoPath") ?: ""
    }

    /**
     * Outside the active state, a playing clip is paused and anything else is resumed. In the
     * active state the player is first forced to state 5; then a paused player reloads the path, a
     * non-playing one only sets play-when-ready, and any other case reloads.
     */
    fun togglePlayback() {
        if (!mExoPlayer.isStateActive() && mExoPlayer.isPlaying()) {
            viewModel.durationState.value = false
            mExoPlayer.pausePlayer()
        } else when {
            mExoPlayer.isStateActive() -> {
                mExoPlayer.playerState = 5
                when {
                    mExoPlayer.isStatePaused() ->  loadVideoPath()
                    !mExoPlayer.isPlaying() ->  mExoPlayer.applyPlayWhenReady()
                    else -> loadVideoPath()
                }
            }
            else -> mExoPlayer.resume()
        }
    }

    /**
     * The player is stopped and released before super so it is freed while the views still exist;
     * a saved copy is removed as well.
     */
    override fun onDestroyView() {
        mExoPlayer.sendStopMessage()
        mExoPlayer.release()
        deleteSavedFile()
        super.onDestroyView()
    }

    /**
     * Any time the screen leaves the foreground, playback pauses and a copy marked as saved is
     * deleted.
     */
    override fun onPause() {
        super.onPause()
       mExoPlayer.pausePlayer()
        deleteSavedFile()
    }

    /**
     * A player that reports playing is resumed; otherwise only play-when-ready is applied.
     */
    override fun onResume() {
        super.onResume()
        if (mExoPlayer.isPlaying()) mExoPlayer.resume()
        else mExoPlayer.applyPlayWhenReady()
    }

    /**
     * The URL replaces the source in speedState; isPlay is not used.
     */
    override fun onAuthResult(url: String, isPlay: Boolean) {
            viewModel.speedState.value = url

    }

    override fun onPlayPauseClicked() {
        togglePlayback()
    }

    fun onPlayerStateChanged(state: Int) {
        updateControlsForMode(state)
    }

    /**
     * Runs task 4 through the storage permission request.
     */
    override fun onSkipForwardClicked() {
        requestStoragePermission(SDCardVideoClipTask(this, 4))
    }

    /**
     * Only hides the loading layout; player state is left as it is.
     */
    fun onLoadingFinished() {
        viewBinding.loadingLayout?.let { AppUtils.hideView(it) }
    }

    fun onVolumeClicked() {
        captureClip()
    }


    // PlayerController's listener names for the three above: a state change, a reset that ends
    // the loading state, and the skip-back button, which captures the clip on this screen.
    override fun onStateChanged(i: Int) = onPlayerStateChanged(i)

    override fun onPlayerReset() = onLoadingFinished()

    override fun onSkipBackClicked() = onVolumeClicked()

    /**
     * Intentionally empty; this screen needs no start hook.
     */
    override fun onStartHook() {}

    /**
     * Stores the player volume as progress, which captureClip later writes back, and enables the
     * three controls disabled in setupListeners.
     */
    override fun onPlaybackStarted() {
        val binding = viewBinding
        viewModel.progress = binding.playerView.player.volume
        binding.markEndButton.isEnabled = true
        binding.skipForwardButton.isEnabled = true
        binding.markStartButton.isEnabled = true
    }


    /**
     * Moves the player to state 4 unless it is already in its ended state.
     */
    override fun onPlaybackEnded() {
        if (mExoPlayer.isStateEnded()) return
        mExoPlayer.setPlayerState(4)

    }


    /**
     * Position updates are ignored on this screen.
     */
    override fun onPositionChanged(position: Long) {

    }


    /**
     * Requests permission for task 2, then deletes any saved copy in this same call, right after
     * the request is issued.
     */
    override fun onSettingsClicked() {
        requestStoragePermission(SDCardVideoClipTask(this, 2))
        deleteSavedFile()
    }

    /**
     * Leaves fullscreen, then moves overlayView back into playerView, sized to the player's
     * current width and height. The view must be removed from its old parent first, because adding
     * a view that still has a parent throws IllegalStateException.
     */
    override fun onCloseClicked() {
        val binding = viewBinding
        (dialogController as MainActivity).exitFullscreen()
        val navigationSection = binding.overlayView
        (navigationSection.parent as ViewGroup).removeView(navigationSection)
        val scrubber = binding.playerView
        scrubber.addView(
            navigationSection,
            ViewGroup.LayoutParams(
                scrubber.width,
                scrubber.height
            )
        )

    }

    /**
     * Request code 2547 pauses a playing clip with the same test as togglePlayback; every code is
     * still passed to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (2547 == requestCode) {
            if (!mExoPlayer.isStateActive() && mExoPlayer.isPlaying()) {
                viewModel.durationState.value = false
                mExoPlayer.pausePlayer()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Retry and cancel from PlayerController both end in the same not-found dialog.
     */
    override fun onRetry() = showNotFoundError()

    override fun onCancel() = showNotFoundError()

}
