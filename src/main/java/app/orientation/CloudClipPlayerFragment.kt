/*
 * Plays one cloud-stored event clip and lets the user pause and resume it, mute it, save it to
 * storage, mark it as a favourite and rotate into full screen. setupViews binds observers on the
 * view models and asks initNVRList for the stream URL; onAuthResult posts that URL to stopSignal,
 * whose observer prepares the player, and saveClip later reads the same value as its download URL.
 * Player callbacks set the loading overlay, the enabled buttons and the play icon, which is drawn
 * from progressSignal. Rotation rebuilds the player's layout params from a portrait copy captured
 * in setupListeners. mExoPlayer is lateinit and assigned in setupListeners, so the observers and
 * lifecycle callbacks that use it depend on that having run first.
 */
package app.orientation

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import app.automation2.PositiveButton
import app.automation2.AuthListener
import app.automation2.DialogCondition
import app.binding.SdCardClipBinding
import types.EventType2
import app.media.ControlsListener
import app.media.MediaSaver
import app.media.PlaybackListener
import app.media.PlayerController
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.dpToPx
import app.media.AppUtils.getMediaVolume
import app.media.AppUtils.hideView
import app.media.AppUtils.setViewVisible
import app.media.AppUtils.showView
import app.memoir.download.CacheTask
import app.memoir.download.DownloadManager
import app.memoir.download.KFMemoir
import app.support2.MapsSupport
import app.ui.base.BaseFragment
import event.filter.EventIconMapper
import androidx.constraintlayout.widget.ConstraintLayout
import base.PermissionResultListener
import com.drarano.uaprepository.model.Favorite

import com.drarano.uaprepository.initNVRList
import com.drarano.uaprepository.model.ClipState
import com.drarano.unify.R
import com.drarano.unify.model.SolsalixError
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.event.video.cloudVideoClip.CloudVideoClipViewModel
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

import java.io.File
import java.util.Date

/**
 * Receives the stream URL as an AuthListener, the player's state and end and error callbacks as a
 * PlaybackListener, and the overlay control clicks as a ControlsListener.
 */
class CloudClipPlayerFragment : BaseFragment<SdCardClipBinding>(), AuthListener, PlaybackListener, ControlsListener {
    /**
     * Scoped to this fragment and carrying its signals under their own names: errorSignal holds
     * the favourite state, stopSignal the stream URL, seekSignal the volume, loadingSignal the
     * orientation and progressSignal the play icon.
     */
    val clipViewModel: CloudVideoClipViewModel by viewModel()
    private val eventViewModel: SharedEventViewModel by sharedViewModel()
    private val secondaryViewModel: SharedWelbenorViewModel by sharedViewModel()
    /**
     * Its loginStatus is observed, and any emission of it pauses a clip that is playing.
     */
    private val welbenorViewModel: SharedWelbenorViewModel by sharedViewModel()

    /**
     * A RelativeLayout copy of the player's params, taken before any rotation; both orientation
     * branches copy from it and never change it.
     */
    var portraitLayoutParams: RelativeLayout.LayoutParams? = null
    var orientationListener: OrientationController? = null
    var lastOrientation: Int = Configuration.ORIENTATION_UNDEFINED
    /**
     * True while loadingSignal holds 0, which the landscape branch of onConfigurationChanged
     * posts.
     */
    var isFullscreen: Boolean = false
    var lastKnownState: Int = -1
    /**
     * The save dialog; saveClip dismisses the previous one before it creates the next, so at most
     * one is left open.
     */
    var progressDialog: Dialog? = null
    lateinit var mExoPlayer: PlayerController
    var cacheTask: CacheTask? = null
    var favoriteId: Int = -1
    /**
     * Clearing disposes every subscription held and leaves the container usable, so a stream URL
     * that arrives after the view is gone never reaches onAuthResult.
     */
    private val nvrDisposables = CompositeDisposable()

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SdCardClipBinding = SdCardClipBinding.inflate(inflater, container)

    override fun setupViews() {
        // Seeds the favourite icon from the launching argument, so it is drawn right away;
        // handleFavoritesUpdate overwrites it once the favourites list arrives.
        clipViewModel.errorSignal.value = arguments?.getBoolean("favorite") ?: false
        // The observers use the fragment itself as lifecycle owner, so they outlive a destroyed
        // view until the fragment itself is destroyed.
        eventViewModel.favoritesLiveData.observe(this, ::handleFavoritesUpdate)
        clipViewModel.progressSignal.observe(this, ::handleProgressSignal)
        clipViewModel.errorSignal.observe(this, ::handleErrorSignal)
        clipViewModel.loadingSignal.observe(this, ::handleLoadingSignal)
        clipViewModel.seekSignal.observe(this, ::handleSeekSignal)
        clipViewModel.stopSignal.observe(this, ::handleStopSignal)
        clipViewModel.startSignal.observe(this, ::handleStartSignal)
        clipViewModel.endSignal.observe(this, ::handleEndSignal)
        welbenorViewModel.loginStatus.observe(this, ::handleCloudLeafDataAdded)
        clipViewModel.isPlaying = false
        // Starts the request for the stream URL, which leads through onAuthResult and stopSignal
        // to handleStopSignal preparing the player.
        fetchNvrList()
    }

    override fun setupListeners() {
        viewBinding.apply {
            deviceNameText.text = arguments?.getString("actionDeviceName") ?: ""
            // Shows the year, month and day, then the hour and minute on a 24-hour clock in the
            // device's time zone; an absent timestamp argument gives 0 or -1, both near the epoch.
            dateText.text = DateFormat.format("yyyy / MM / dd HH:mm", Date(getTimestamp())).toString()
            // Bundle.getInt returns 0 for a missing key, so the DETECT fallback applies only when
            // there are no arguments at all; the stored value must be a valid ordinal of
            // EventType2.
            val eventType = EventType2.values()[arguments?.getInt("eventType") ?: EventType2.DETECT.ordinal]
            eventIcon.setImageResource(
                EventIconMapper.getIconRes(eventType.iconCodes.first())
            )
            eventDescriptionText.text = "${getString(eventType.titleRes)} \n${getString(R.string.detected)} ${arguments?.getString("eventDeviceName") ?: ""}"
            // These controls stay off until onPlaybackStarted turns on back, play and skip-back;
            // replayButton follows applyUiForState.
            backButton.isEnabled = false
            playButton.isEnabled = false
            skipBackButton.isEnabled = false
            replayButton.isEnabled = false
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT)
            // Remembers the portrait height of the player, restored when rotating back to portrait.
            playerView.viewTreeObserver.addOnGlobalLayoutListener {
                // Only the first layout pass stores a height, so later passes, including the
                // full-screen one, cannot overwrite the portrait value.
                if (playerView.tag == null) {
                    playerView.tag = playerView.height
                }
            }
            // A Handler built without arguments runs on the looper of the calling thread, here the
            // main one.
            val player = PlayerController(context, Handler())
            mExoPlayer = player
            player.playerView = playerView
            player.playbackListener = this@CloudClipPlayerFragment
            player.bindViews(this@CloudClipPlayerFragment, arguments?.getString("actionDeviceName") ?: "")
            mExoPlayer.setFullControlsVisible(false)
            // Both mute icons start from the device's media volume, where 0 or less counts as
            // muted.
            muteButton.setImageResource(
                if (getMediaVolume(this@CloudClipPlayerFragment) <= 0) R.drawable.mute else R.drawable.unmuted
            )
            mExoPlayer.muteIcon?.setImageResource(
                if (getMediaVolume(this@CloudClipPlayerFragment) <= 0) R.drawable.volume_off else R.drawable.volume_on
            )
            // Every click is debounced by 500 ms. Replay toggles playback, skip-forward and
            // settings save the clip after the storage permission is granted, skip-back toggles
            // the volume, and back only forces portrait.
            replayButton.setDebouncedClick(500L) { onPlayPauseClicked() }
            muteButton.setDebouncedClick(500L) { toggleVolume() }
            playButton.setDebouncedClick(500L) { togglePlayback() }
            skipForwardButton.setDebouncedClick(500L) { onSkipForwardClicked() }
            skipBackButton.setDebouncedClick(500L) { onSkipBackClicked() }
            settingsButton.setDebouncedClick(500L) { onSettingsClicked() }
            backButton.setDebouncedClick(500L) { onBackPressed() }
            partialClipNotice?.let { layout ->
                val clipStateValue = arguments?.getInt("clipState") ?: 0
                val clipState = when (clipStateValue) {
                    ClipState.HasClip.value -> ClipState.HasClip
                    ClipState.HasPartialClip.value -> ClipState.HasPartialClip
                    ClipState.NoClip.value -> ClipState.NoClip
                    else -> ClipState.NoReady
                }
                layout.setViewVisible(clipState == ClipState.HasPartialClip)
            }
            // Captured here, while the layout is still in portrait, so onConfigurationChanged
            // always rebuilds from the portrait size and margins.
            portraitLayoutParams = playerFrame.layoutParams as RelativeLayout.LayoutParams
            // It is enabled in onStartHook and disabled in onPauseHook and onDestroyView, so it
            // only reacts while the fragment is started.
            orientationListener = OrientationController(this@CloudClipPlayerFragment, requireContext(), 0)
            noticeCloseButton.setDebouncedClick(500L) {
                partialClipNotice?.hideView()
            }
            favoriteButton.setDebouncedClick(500L) { handleFavoriteClick() }
        }
    }

    override fun onResume() {
        super.onResume()
        // A player that reports playing is resumed; any other player is told to play once ready.
        if (mExoPlayer.isPlaying()) {
            mExoPlayer.resume()
        } else {
            mExoPlayer.applyPlayWhenReady()
        }
    }

    override fun onPause() {
        // Pauses the player before the base class handles the pause.
        mExoPlayer.pausePlayer()
        super.onPause()
    }

    override fun onBackPressed() {
        // Only locks the activity to portrait and does not leave the screen; the OK button of the
        // no-clip dialog runs this too.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onPauseHook() {
        orientationListener?.disable()
        hideKeyboard()
    }

    override fun onStartHook() {
        // Reloads favourites on every start, so changes made elsewhere show up in the favourite
        // icon through handleFavoritesUpdate.
        eventViewModel.loadFavorites()
        orientationListener?.enable()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2547) {
            // Pauses on return only when the player is playing and not in its active state, and it
            // sets the same icon state that togglePlayback's pause branch sets.
            if (!mExoPlayer.isStateActive() && mExoPlayer.isPlaying()) {
                clipViewModel.progressSignal.value = false
                mExoPlayer.pausePlayer()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        // Stops and releases the player before the orientation listener and the URL subscriptions
        // are dropped, and only then calls super.
        mExoPlayer.sendStopMessage()
        mExoPlayer.release()
        orientationListener?.disable()
        nvrDisposables.clear()
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Nothing is changed once the fragment is detached. Both branches need an attached
        // activity window, because windowInsetsController is dereferenced with !!.
        if (isDetached) return
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                // loadingSignal 1 makes isFullscreen false through handleLoadingSignal.
                clipViewModel.loadingSignal.value = 1
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    activity?.window?.decorView?.windowInsetsController!!.show(
                        WindowInsets.Type.statusBars()
                    )
                } else {
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
                viewBinding.header.visibility = View.VISIBLE
                // Copies the saved portrait params, which carry size and margins, into
                // ConstraintLayout params. The height comes from the tag, so a stored 540 gives
                // 540 px, and it falls back to 200 dp when no layout pass ran.
                ConstraintLayout.LayoutParams(portraitLayoutParams!!).apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = (viewBinding.playerView.tag as? Int)
                        ?: dpToPx(200)
                }.run(viewBinding.playerView::setLayoutParams)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                // loadingSignal 0 makes isFullscreen true, and the header is hidden so the player
                // can fill the screen.
                clipViewModel.loadingSignal.value = 0
                viewBinding.header.visibility = View.GONE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    activity?.window?.decorView?.windowInsetsController!!.hide(
                        WindowInsets.Type.statusBars()
                    )
                } else {
                    activity?.window?.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                }
                ConstraintLayout.LayoutParams(portraitLayoutParams!!).apply {
                    // Starts from the same portrait copy, but the top and bottom margins are
                    // zeroed so the player fills the screen edge to edge.
                    bottomMargin = 0
                    topMargin = 0
                    // The landscape player drops its constraint below the header and its portrait aspect ratio.
                    topToBottom = ConstraintLayout.LayoutParams.UNSET
                    dimensionRatio = null
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }.run(viewBinding.playerView::setLayoutParams)
            }
        }
    }

    /**
     * Sets the overlay for a player state. Buffering hides the controls, shows the loading layout
     * and stores state 5. An ended player enables replay and hides the view unless it is paused;
     * any other state enables replay only when not loading and shows the view.
     */
    private fun applyUiForState(state: Int) {
        val isLoading = state == Player.STATE_BUFFERING
        viewBinding.playerView?.setUseController(!isLoading)
        viewBinding.loadingLayout.setViewVisible(isLoading)
        if (isLoading) mExoPlayer.playerState = 5
        if (mExoPlayer.isStateEnded()) {
            viewBinding.replayButton?.isEnabled = true
            if (!mExoPlayer.isStatePaused()) viewBinding.playerView?.hideView()
        } else {
            viewBinding.replayButton?.isEnabled = !isLoading
            viewBinding.playerView?.showView()
        }
        // The icon state is true only when the player is playing and not active; every other case
        // posts false.
        if (!mExoPlayer.isStateActive() && mExoPlayer.isPlaying()) {
            clipViewModel.progressSignal.value = true
        } else {
            clipViewModel.progressSignal.value = false
        }
    }

    override fun onStateChanged(state: Int) {
        applyUiForState(state)
    }

    override fun onPlaybackStarted() {
        // Keeps the player's current volume for toggleVolume, so a muted player stores 1F and an
        // unmuted one at 1F also stores 1F.
        clipViewModel.playbackSpeed = if (viewBinding.playerView.player.volume == 0F) 1F else viewBinding.playerView.player.volume
        // A device media volume of 0 or less also mutes the player, which keeps the player's
        // volume in line with the icons set in setupListeners.
        if (getMediaVolume(this) <= 0) viewBinding.playerView.player.volume = 0F
        viewBinding.backButton?.isEnabled = true
        viewBinding.playButton?.isEnabled = true
        viewBinding.skipBackButton?.isEnabled = true
    }

    override fun onPlayerReset() {
        viewBinding.loadingLayout?.hideView()
    }

    override fun onPlaybackEnded() {
        // Repeated end callbacks return here while the player reports ended, so state 4 is set
        // only once.
        if (mExoPlayer.isStateEnded()) return
        mExoPlayer.setPlayerState(4)
    }

    override fun onPlaybackError(error: Int) {
        // Errors after the end are ignored. Otherwise the no-clip dialog opens and the overlay is
        // drawn as ended, which enables replay.
        if (mExoPlayer.isStateEnded()) return
        viewBinding.loadingLayout?.hideView()
        showPlaybackError()
        applyUiForState(Player.STATE_ENDED)
    }

    override fun onPositionChanged(position: Long) {
    }

    override fun onAuthResult(
        authUrl: String,
        isSuccess: Boolean
    ) {
        // Posts the URL for handleStopSignal to prepare; saveClip reads the same stored value as
        // its download URL.
        clipViewModel.stopSignal.value = authUrl
    }

    override fun onPlayPauseClicked() {
        togglePlayback()
    }

    override fun onCloseClicked() {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onSkipForwardClicked() {
        // Asks for the storage permission and saves the clip only once it is granted.
        requestStoragePermission(::saveClip)
    }

    override fun onSkipBackClicked() {
        toggleVolume()
    }

    override fun onSettingsClicked() {
        requestStoragePermission(::saveClip)
    }

    override fun onRetry() {
        // A failed URL request ends here through fetchNvrList's error handler and shows the
        // no-clip dialog.
        showPlaybackError()
    }

    override fun onCancel() {
        showPlaybackError()
    }

    private fun handleErrorSignal(boolean: Boolean) {
        // true draws the favourite drawable, and false draws the unfavourite one.
        viewBinding.favoriteButton?.setButtonDrawable(
            if (boolean) R.drawable.favorite else R.drawable.unfavorite
        )
    }

    private fun handleFavoriteClick() {
        // As the other version's clip page does (ClipObserver kind 16): a favourite is removed by
        // its id, any other clip is added to the cloud's favourites under its plan; the list that
        // comes back redraws the icon, and a refused add puts it back. A null value counts as false.
        if (clipViewModel.errorSignal.value == true) {
            eventViewModel.removeFavorite(favoriteId)
        } else {
            eventViewModel.addFavorite(getSubscriberUid(), getTimestamp(), getClipKey()) { added ->
                if (!added) clipViewModel.errorSignal.value = false
            }
        }
        // Flips the state right away: true becomes false on remove, and false or null becomes true
        // on add; the reloaded favourites list then sets the final value through
        // handleFavoritesUpdate.
        clipViewModel.errorSignal.value = clipViewModel.errorSignal.value != true
    }

    private fun handleCloudLeafDataAdded(value: Any?) {
        // The emitted value is ignored, so any sign-in result pauses a playing clip.
        if (mExoPlayer.isPlaying()) {
            mExoPlayer.pausePlayer()
        }
    }

    private fun handleStartSignal(boolean: Boolean) {
        mExoPlayer.applyPlayWhenReady()
    }

    private fun handleEndSignal(boolean: Boolean) {
        // Requests a fresh stream URL, which reaches the player again through stopSignal.
        fetchNvrList()
    }

    private fun handleStopSignal(url: String) {
        // Each URL posted to stopSignal prepares the player again with that URL.
        mExoPlayer.prepare(url)
    }

    private fun handleSeekSignal(integer: Int) {
        // The integer is used as the player volume, so 0 mutes and 1 plays at full volume; the
        // icon shows mute for 0 or less.
        viewBinding.playerView.player.volume = integer.toFloat()
        viewBinding.muteButton.setImageResource(
            if (integer <= 0) R.drawable.mute else R.drawable.unmuted
        )
    }

    private fun handleLoadingSignal(integer: Int) {
        // 0 is posted for landscape and 1 for portrait.
        isFullscreen = integer == 0
    }

    private fun handleProgressSignal(boolean: Boolean) {
        // true shows the play drawable, meaning the clip is paused, and false shows the pause
        // drawable.
        viewBinding.playButton.setImageResource(
            if (boolean) R.drawable.play else R.drawable.pause
        )
    }

    /** The clip is a favorite when one of the loaded favorites' actions is this device's clip at this time. */
    private fun handleFavoritesUpdate(favorites: List<Favorite>) {
        // Builds each action's key the same way as getClipKey: solsalixId "abc" with uid 3 gives
        // "abc.3", and uid 0 gives "abc". Both the key and the timestamp must match, and the first
        // match across all favourites wins.
        val match = favorites.flatMap { it.act }.firstOrNull { action ->
            val subs = action.action.uid
            val cacheId = if (subs > 0) "${action.solsalixId}.$subs" else action.solsalixId
            cacheId == getClipKey() && action.timestamp == getTimestamp()
        }
        // The favourite's id, which a second tap removes it by (-1: not a favourite).
        favoriteId = match?.favId ?: -1
        // Calls the Boolean overload, which posts to errorSignal so handleErrorSignal redraws the
        // icon.
        handleFavoritesUpdate(match != null)
    }

    private fun handleFavoritesUpdate(isFavorite: Boolean) {
        clipViewModel.errorSignal.value = isFavorite
    }

    private fun handleProfileResponse(base64Profile: String) {
        if (base64Profile.isEmpty()) {
            return
        }
        mExoPlayer.applyPlayWhenReady()
    }

    private fun requestStoragePermission(action: () -> Unit) {
        // The only permission asked for is WRITE_EXTERNAL_STORAGE, under request code 256.
        val permissions = mutableListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        requestPermissionsFor(permissions, 256) { action() }
    }

    private fun fetchNvrList() {
        val viewModel = eventViewModel
        // Reads the arguments once on the calling thread before the request is sent to the io
        // scheduler.
        val solsalixId = getClipKey()
        val subsUid = getSubscriberUid()
        val timestamp = getTimestamp()
        val favorite = arguments?.getBoolean("favorite") ?: false
        // Runs on the io scheduler and delivers on the main thread. A failure goes to onRetry,
        // which shows the no-clip dialog. The disposable belongs to this fragment's view and is
        // cleared in onDestroyView.
        val disposable = viewModel.openApi.initNVRList(solsalixId, subsUid, timestamp, favorite)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ url -> onAuthResult(url, true) }, { onRetry() })
        // Each call adds one more subscription, and togglePlayback can call this repeatedly; all
        // of them are cleared together.
        nvrDisposables.add(disposable)
    }

    private fun saveClip() {
        // Dismisses any earlier dialog, so repeated taps leave a single dialog open.
        progressDialog?.dismiss()
        progressDialog = Dialog(requireContext()).apply {
            setContentView(R.layout.clip_save_dialog)
        }
        progressDialog?.show()
        // An already-downloaded clip switches the dialog to its saving layout, which closes after
        // 2 s. Otherwise the dialog stays as inflated while the clip of the player's session
        // playlist is downloaded and merged (ClipDownloadCallback).
        if (isClipDownloaded()) {
            setupLoadingDialog()
        } else if (clipViewModel.isDownloading.value != true) {
            clipViewModel.stopSignal.value?.let { url ->
                clipViewModel.isDownloading.value = true
                val task = CacheTask().apply { id = getTimestamp(); name = getClipKey() }
                // Uses the same timestamp-and-key name that isClipDownloaded looks up on Android Q
                // and later, so a finished save is found on the next try.
                val fileName = MapsSupport.formatTimestampName(getTimestamp(), getClipKey())
                DownloadManager.getInstance().fetchPlaylist(url, false, "", ClipDownloadCallback(this, task, fileName))
            }
        }
    }

    private fun setupLoadingDialog() {
        // Restyles the open dialog as a plain saving notice: a new progress drawable, the saving
        // title, and no message or button.
        val progressBar = progressDialog?.findViewById<ProgressBar>(R.id.progress_bar)
        progressBar?.progressDrawable = context?.getDrawable(R.drawable.progress_bar_drawable)
        progressDialog?.findViewById<TextView>(R.id.title)?.text = getString(R.string.saving)
        progressDialog?.findViewById<TextView>(R.id.message)?.hideView()
        progressDialog?.findViewById<Button>(R.id.positive)?.hideView()
        // Closes the dialog after 2000 ms whatever happens in between.
        runDelayed({ progressDialog?.dismiss() }, 2000L)
    }

    /** Where the downloaded clip is saved; the download callback (ActionLambda kind 0) shows it. */
    @get:JvmName("clipFilePathValue")
    val clipFilePath: String get() = getClipFilePath()

    /**
     * On Android Q and later this is a path under shared storage built from the timestamp-and-key
     * name; earlier versions use KFMemoir's media file. The clipFilePath getter would get the same
     * JVM name as this function, which is why it carries its own JvmName.
     */
    private fun getClipFilePath(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            "/Movies/solsalix" + MapsSupport.formatTimestampName(getTimestamp(), getClipKey()) + ".mp4"
        } else {
            KFMemoir.mediaFile(getTimestamp(), getClipKey()).path
        }
    }

    /**
     * Not active and playing pauses. Active and paused, or active and playing, requests a new URL.
     * Active and not playing plays once ready. Not active and not playing resumes.
     */
    private fun togglePlayback() {
        if (!mExoPlayer.isStateActive() && mExoPlayer.isPlaying()) {
            clipViewModel.progressSignal.value = false
            mExoPlayer.pausePlayer()
        } else {
            if (mExoPlayer.isStateActive()) {
                // The paused and playing checks below read the state after this assignment.
                mExoPlayer.playerState = 5
                if (mExoPlayer.isStatePaused()) {
                    clipViewModel.isPlaying = false
                    fetchNvrList()
                } else if (!mExoPlayer.isPlaying()) {
                    mExoPlayer.applyPlayWhenReady()
                } else {
                    clipViewModel.isPlaying = false
                    fetchNvrList()
                }
            } else {
                mExoPlayer.resume()
            }
        }
    }

    private fun getClipKey(): String {
        // Device id "cam1" with uid 2 gives "cam1.2". A uid of 0 or less gives "cam1", and a
        // missing id gives the empty string or a key starting with a dot.
        val deviceId = arguments?.getString("solsalixId") ?: ""
        val uid = arguments?.getInt("uid") ?: 0
        return when {
            uid > 0 -> {
                "$deviceId.${arguments?.getInt("uid") ?: 0}"
            }
            else -> {
                deviceId
            }
        }
    }

    private fun getSubscriberUid(): String {
        // The empty string when the argument is absent; it goes to initNVRList and addFavorite
        // unchanged.
        return arguments?.getString("subs_uid") ?: ""
    }

    private fun toggleVolume() {
        // A muted player is set to the level stored by onPlaybackStarted, cut to an Int, so a
        // stored 1F restores volume 1; any other player gets 0. handleSeekSignal applies the value
        // and redraws the icon.
        if (viewBinding.playerView.player.volume <= 0F) {
            clipViewModel.seekSignal.value = clipViewModel.playbackSpeed.toInt()
            Toast.makeText(
                context,
                getString(R.string.unmuted),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            clipViewModel.seekSignal.value = 0
            Toast.makeText(
                context,
                getString(R.string.muted),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun isClipDownloaded(): Boolean {
        return when {
            // On Android Q and later the shared media store is searched by file name, and a
            // missing context counts as not downloaded; earlier versions check that the file
            // exists.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                context?.run {
                    MediaSaver.findVideoUri(
                        this,
                        MapsSupport.formatTimestampName(getTimestamp(), getClipKey())
                    ) != null
                } ?: false
            }
            else -> File(getClipFilePath()).exists()
        }
    }

    private fun getTimestamp(): Long {
        // -1 only when there are no arguments; Bundle.getLong returns 0 for a missing key.
        return arguments?.getLong("timestamp") ?: -1L
    }

    private fun showPlaybackError() {
        // Always the no-clip cloud error, with its title and message looked up from the code.
        val errorCode = SolsalixError.PLAYBACK_NO_CLIP_CLOUD
        val title = getErrorTitle(code = errorCode.code)
        val message = getErrorMessage(null, errorCode.code)
        showDialog({ onBackPressed() }, title, message)
    }

    private fun showDialog(action: () -> Unit, title: String, message: String) {
        viewBinding.loadingLayout?.hideView()
        // The host must be a MainActivity, because the cast throws otherwise; the loading overlay
        // is hidden first so it does not cover the dialog.
        val host = dialogHost
        val okText = getString(R.string.pop_btn_ok)
        val button = PositiveButton({ action() }, okText)
        (host as MainActivity).showDialog(DialogCondition(title, message, button))
    }
}

// The clip screen reads the player and event icon of its binding under these names.
private val SdCardClipBinding.playerView get() = videoView
private val SdCardClipBinding.eventIcon get() = eventIconView

// The player frame whose portrait layout params are kept for rotating back: a relative-layout copy
// of the player's own params (size and margins), whatever layout holds the player.
private val SdCardClipBinding.playerFrame get() = PlayerFrame(videoView)

/**
 * Each read of layoutParams builds a new copy, so portraitLayoutParams is a snapshot that later
 * changes to the player do not touch. The player's params must be MarginLayoutParams, or the cast
 * throws.
 */
private class PlayerFrame(private val player: View) {
    val layoutParams: ViewGroup.LayoutParams get() = RelativeLayout.LayoutParams(player.layoutParams as ViewGroup.MarginLayoutParams)
}

// The player's volume icon (SdCardClipFragment sets the same one from the media volume).
private val PlayerController.muteIcon get() = muteButton

// A cloud clip is an HLS list without an Authorization header, loaded through the cached source.
private fun PlayerController.prepare(url: String) = loadUrl(url, null, 2, playWhenReady)

// The favorite toggle draws its state as the button's leading drawable.
private fun Button.setButtonDrawable(resId: Int) = setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)

// Storage permission for saving the clip: the action runs once it is granted; a refusal does nothing.
private fun BaseFragment<*>.requestPermissionsFor(permissions: List<String>, requestCode: Int, onGranted: () -> Unit) =
    requestPermissionsFor(permissions, requestCode, object : PermissionResultListener {
        override fun onPermissionGranted() = onGranted()
        override fun onPermissionDenied(requestCode: Int) {}
    })

// The sign-in outcome of the monitoring service, under the name the clip screen pauses on.
private val SharedWelbenorViewModel.loginStatus get() = signInResult
