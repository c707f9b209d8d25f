/*
 * Reacts to observed values and clicks for the SD card clip fragment, picked by actionId. It
 * covers subscription banners, favorites state, player icons, playlist fetching, the save-progress
 * dialog, and permission-gated save, share and snapshot actions. The branches share state through
 * fragment fields: lastState holds the matched favorite id or -1, isPlaybackPending,
 * loadingDialog, helper and playbackState. They also share the clipViewModel signals. Case 2 sets
 * lastState and stopSignal, and case 16 reads them to choose remove or add. Case 10 builds the
 * loading dialog, wires its cancel button to case 9, and finishes any share that ClipAction case 4
 * deferred.
 */
package app.background3

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.adapter.TaggedDelegate
import app.memoir.download.DownloadManager
import app.progress.ProgressOverlay
import com.drarano.uaprepository.model.Favorite
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

@Suppress("UNCHECKED_CAST")
class ClipObserver(
    private val actionId: Int,
    private val fragment: SdCardVideoClipFragment,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val f = fragment
        when (actionId) {
            0 -> {
                val subscription = value as com.drarano.unify.model.UiSubscriptionWelbenor?
                val active = subscription?.isActive == true
                // The banner is shown only when the subscription is active and some location lists
                // this device. An active subscription with no matching location leaves the banner
                // as it was.
                if (active) {
                    val settings = f.welbenorViewModel.value.settings.value
                    val matched = settings?.locations?.find {
                        it.devices.contains(f.solsalixId)
                    }
                    if (matched != null) {
                        app.media.AppUtils.showView(f.viewBinding.welbenorBanner)
                    }
                } else {
                    app.media.AppUtils.hideView(f.viewBinding.welbenorBanner)
                }
            }
            1 -> {
                val matched = f.welbenorViewModel.value.findLocation(f.solsalixId)
                // The enabled and disabled views are always toggled in opposite directions, so
                // exactly one of them is visible.
                if (matched != null) {
                    app.media.AppUtils.hideView(f.viewBinding.welbenorEnabledView)
                    app.media.AppUtils.showView(f.viewBinding.welbenorDisabledView)
                } else {
                    app.media.AppUtils.showView(f.viewBinding.welbenorEnabledView)
                    app.media.AppUtils.hideView(f.viewBinding.welbenorDisabledView)
                }
            }
            2 -> {
                val favorites = value as List<Favorite>?
                if (favorites == null) return
                ProgressOverlay.hide(f.progressController)
                // All acts from every favorite are flattened, and the first one matching device
                // id, subs_uid argument (empty when absent) and timestamp is taken. With no match,
                // lastState becomes -1 and stopSignal false, marking the clip as not a favorite.
                val favMatched = ArrayList<Favorite.Act>().also { list ->
                    favorites.forEach { fav ->
                        list.addAll(fav.act)
                    }
                }.firstOrNull { fav ->
                    fav.solsalixId == f.solsalixId &&
                            fav.subsUid == (f.arguments?.getString("subs_uid") ?: "") &&
                            fav.timestamp == f.timestamp
                }
                f.lastState = if (favMatched != null) favMatched.favId else -1
                f.clipViewModel.stopSignal.value = f.lastState != -1
            }
            3 -> {
                val isPlay = value as Boolean
                // True pairs the play image with the rewind image, and false pairs pause with
                // forward.
                if (isPlay) {
                    f.viewBinding.playIcon?.setImageResource(R.drawable.uds_ic_player_play_fill)
                    f.mExoPlayer.skipBackButton?.setImageResource(R.drawable.uds_ic_player_rewind)
                } else {
                    f.viewBinding.playIcon?.setImageResource(R.drawable.uds_ic_player_pause_fill)
                    f.mExoPlayer.skipBackButton?.setImageResource(R.drawable.uds_ic_player_forward)
                }
            }
            4 -> {
                val isError = value as Boolean
                if (isError) {
                    f.viewBinding.muteIcon.setImageResource(R.drawable.uds_ic_volume_mute)
                } else {
                    f.viewBinding.muteIcon.setImageResource(R.drawable.uds_ic_volume)
                }
            }
            5 -> {
                // Full controls show only for 0, the value of View.VISIBLE. Null or any other
                // value hides them.
                val controlVisibility = value as Int?
                f.mExoPlayer.setFullControlsVisible(controlVisibility == 0)
            }
            6 -> {
                val volume = value as Int
                f.viewBinding.playerView.player.y(volume)
                // Any positive volume picks the volume-up images, and 0 or below picks the mute
                // images. The player's playPauseButton gets an image here as well.
                if (volume > 0) {
                    f.viewBinding.volumeIcon.setImageResource(R.drawable.ic_player_volume_up_24dp)
                    f.mExoPlayer.playPauseButton?.setImageResource(R.drawable.ic_player_mute)
                } else {
                    f.viewBinding.volumeIcon.setImageResource(R.drawable.ic_player_volume_mute_24dp)
                    f.mExoPlayer.playPauseButton?.setImageResource(R.drawable.ic_player_unmute)
                }
            }
            7 -> {
                // While a clip is loading, a player that is playing but not state-active is paused
                // first. Then the playlist for the ready URL is fetched. An empty credential is
                // sent when there is no uiDevice.
                if (f.clipViewModel.isPlaying) {
                    val exoPlayer = f.mExoPlayer
                    if (!exoPlayer.isStateActive && exoPlayer.isPlaying) {
                        f.clipViewModel.resumeSignal.value = false
                        exoPlayer.pausePlayer()
                    }
                    val downloadManager = DownloadManager.getInstance()
                    val videoUrl = f.clipViewModel.readySignal.value
                    if (videoUrl != null) {
                        downloadManager.fetchPlaylist(
                            videoUrl,
                            false,
                            f.clipViewModel.uiDevice?.let { f.clipViewModel.getDeviceCredential(it) } ?: "",
                            TaggedDelegate(f, 8)
                        )
                    }
                } else {
                    // When not loading, only gen 2 devices with a ready URL start the async fetch,
                    // whose success and failure go to ClipViewModelConsumer 0 and 1. Every other
                    // case clears completeSignal instead.
                    val deviceRef = f.clipViewModel.uiDevice
                    if (deviceRef?.gen == 2 && f.clipViewModel.readySignal.value != null) {
                        // Fetch on the io scheduler, deliver results on the main thread
                        val single = aa.T_2(ClipViewModelCallable(f.clipViewModel, 0))
                            .p(ma.f_2.c)
                            .l(R9.b_2.a())
                        val observer = ga.c_2(
                            ClipViewModelConsumer(f.clipViewModel, 0),
                            ClipViewModelConsumer(f.clipViewModel, 1)
                        )
                        single.m(observer)
                        // Registered in the view model's disposables so the subscription is tied
                        // to the view model rather than left running.
                        f.clipViewModel.disposables.a(observer)
                    } else {
                        f.clipViewModel.completeSignal.value = null
                    }
                }
            }
            8 -> {
                val critical = value as String?
                if (critical != null && critical.contains("404", false)) {
                    f.playbackState = 1
                } else if (critical != null && critical.contains("429", false)) {
                    f.playbackState = 2
                } else {
                    val exoPlayer = f.mExoPlayer
                    exoPlayer.playerState = 5
                    val deviceObj = f.clipViewModel.uiDevice
                    if (deviceObj?.gen == 1) {
                        exoPlayer.loadUrl(f.clipViewModel.readySignal.value, null, 1, true)
                    } else {
                        exoPlayer.loadUrl(f.clipViewModel.readySignal.value, f.clipViewModel.completeSignal.value, 2, true)
                    }
                }
            }
            9 -> {
                // Any running download is cancelled before the reference is dropped. The playback
                // flags are then reset and the dialog is closed. This branch runs from the loading
                // dialog's tertiary button.
                f.helper?.let { DownloadManager.getInstance().cancel(it) }
                f.helper = null
                val clipModel = f.clipViewModel
                clipModel.isPlaying = false
                clipModel.pauseSignal.value = 0
                clipModel.startSignal.value = false
                (f.dialogController as MainActivity).dismissDialog()
            }
            10 -> {
                val isLoading = value as Boolean
                // True builds the loading dialog and binds its tertiary button, with a 500 ms
                // debounce, to case 9.
                if (isLoading) {
                    f.loadingDialog = (f.dialogController as MainActivity).createDialog()
                    f.loadingDialog?.findViewById<View>(R.id.btn_dlg_tertiary)?.let { btn ->
                        app.media.AppUtils.setDebouncedClick(btn, 500L, ClipObserver(9, f))
                    }
                } else {
                    // False runs up to three independent steps in order: refresh the dialog if
                    // still loading, report a failed save if recording, then perform any deferred
                    // share.
                    if (f.clipViewModel.isPlaying) {
                        SdCardVideoClipFragment.setupLoadingDialog(f)
                    }
                    if (f.clipViewModel.isRecording) {
                        f.clipViewModel.pauseSignal.value = 0
                        (f.dialogController as MainActivity).dismissDialog()
                        val errorTitle = f.getString(R.string.error_title)
                        val saveFailedMsg = f.getString(R.string.pop_msg_save_failed)
                        // The dialog's action is ClipAction 1, which clears isRecording.
                        f.showDialog(ClipAction(1, f), errorTitle, saveFailedMsg)
                    }
                    if (f.isPlaybackPending) {
                        f.isPlaybackPending = false
                        val act = f.activity ?: return
                        if (android.os.Build.VERSION.SDK_INT >= 29) {
                            val ctx = f.context ?: return
                            val uri = app.media.MediaSaver.findVideoUri(ctx, app.media.MediaSaver.buildTimestampName(f.timestamp, f.solsalixId))
                            app.media.MediaSaver.shareMedia(ctx, uri, app.media.MediaSaver.buildTimestampName(f.timestamp, f.solsalixId))
                        } else {
                            app.media.MediaSaver.shareVideoFile(act, f.videoPath)
                        }
                    }
                }
            }
            11 -> {
                val progress = value as Int
                // Exactly 100 hands the dialog back to setupLoadingDialog and skips the updates
                // below. For example, 42 shows "42%" and sets the bar to 42 with the save-video
                // title.
                if (progress == 100) {
                    SdCardVideoClipFragment.setupLoadingDialog(f)
                    return
                }
                f.loadingDialog?.findViewById<ProgressBar>(R.id.pbDownload)?.progressDrawable =
                    f.getContext()?.getDrawable(R.drawable.progress_bar_clip)
                f.loadingDialog?.findViewById<TextView>(R.id.tvTitleProgress)?.setText(f.getString(R.string.saving_video_title))
                f.loadingDialog?.findViewById<TextView>(R.id.tvPercentage)?.let { app.media.AppUtils.showView(it) }
                f.loadingDialog?.findViewById<Button>(R.id.btn_dlg_tertiary)?.let { app.media.AppUtils.showView(it) }
                f.loadingDialog?.findViewById<TextView>(R.id.tvPercentage)?.setText("$progress%")
                f.loadingDialog?.findViewById<ProgressBar>(R.id.pbDownload)?.progress = progress
            }
            12 -> {
                (f.requireActivity() as MainActivity).openClip(f.solsalixId, null)
            }
            13 -> f.togglePlayback()
            14 -> f.toggleMute()
            // After storage permission, ClipAction 5 falls into its else branch and takes a
            // snapshot. Case 17 runs ClipAction 3, which saves, and the final branch runs
            // ClipAction 4, which shares.
            15 -> f.requestStoragePermission(ClipAction(5, f))
            16 -> {
                // A missing argument bundle or a timestamp of -1 shows an error and stops before
                // any favorite change.
                if (f.arguments == null || f.timestamp == -1L) {
                    f.showErrorDialog(null, f.getString(R.string.error_title), 5)
                    return
                }
                // stopSignal comes from case 2: true removes the favorite by lastState, and false
                // adds one for this subs_uid, timestamp and device.
                val isActive = f.clipViewModel.stopSignal.value == true
                if (isActive) {
                    f.eventViewModel.value.removeFavorite(f.lastState)
                    Toast.makeText(
                        f.getContext(),
                        f.getString(R.string.removed_from_favorites),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    f.eventViewModel.value.addFavorite(
                        f.arguments?.getString("subs_uid") ?: "",
                        f.timestamp,
                        f.solsalixId,
                        null
                    )
                    Toast.makeText(
                        f.getContext(),
                        f.getString(R.string.added_to_favorites),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // The overlay stays up until case 2 receives a non-null favorites list and hides
                // it.
                ProgressOverlay.show(f.progressController)
            }
            17 -> f.requestStoragePermission(ClipAction(3, f))
            18 -> f.activity?.requestedOrientation = 0
            else -> f.requestStoragePermission(ClipAction(4, f))
        }
    }
}
