/*
 * Routes the callbacks of the local-storage playback screen through one function object. The
 * constructor's index picks which branch of invoke runs, and arg carries that event's payload,
 * cast to the type the branch expects: a Date, a clip list, a timeline map, a Boolean, an Int or a
 * Calendar. Branches read and write the fragment's fields and the LiveData of its
 * localStorageClipViewModel. Some branches hand work on by building another PlaybackCallback with
 * a new index: the download dialog's cancel button runs index 9, and a clip reload after a tab
 * switch reports back through index 12. Shared flags tie branches together: case 13 sets
 * isFirstResume and case 3 consumes it, while case 18 clears the lastRefreshTime that cases 15 and
 * 26 compare against.
 */
package app.calendar

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.checkout.ActionFunction
import app.automation2.RecordingEventType
import core.RecordingListCallback
import app.automation2.SettingsPage
import app.binding.RecordingPlaybackBinding
import detection.DetectMode
import app.util.DeviceCommands
import app.memoir.download.DownloadManager
import app.media.AppUtils
import app.media.MediaSaver
import app.liveview3.SdRecordingInfo
import app.background3.BackgroundTask
import app.time.TimeUtils
import timeline.TimelineEntry
import util.HashUtils
import android.os.Build
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Lambda

/** Handles playback state changes, date navigation, tab switching,
 *  permission prompts, download requests, etc. */
class PlaybackCallback(
    @JvmField val fragment: LocalStoragePlaybackFragment,
    @JvmField val index: Int
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    /**
     * Each numbered branch ends with its own return, so the trailing lines run only for an index
     * outside 0..28. Those lines treat arg as a Date, exactly as cases 12 and 27 do. A payload of
     * the wrong type for its index throws a ClassCastException at the cast that opens the branch.
     */
    override fun invoke(arg: Any?) {
        when (index) {
            0 -> {
                // The whole LiveData object is passed in, not its value. Only its current value is
                // read and copied into selectedClipLiveData, so later changes to the source are
                // not followed.
                val data = arg as MutableLiveData<UiDevice?>
                fragment.localStorageClipViewModel.selectedClipLiveData.setValue(data.value)
                return
            }
            1 -> {
                // Today's date gets the localized "today" title. Any other date is rendered with
                // the fixed year / month / day pattern, zero-padded and space-separated.
                val selectedDate = arg as Date
                (fragment.viewBinding as RecordingPlaybackBinding).titleText.text =
                    if (TimeUtils.isToday(selectedDate)) {
                        fragment.getString(R.string.title_today)
                    } else {
                        DateFormat.format("yyyy / MM / dd", selectedDate).toString()
                    }
                (fragment.viewBinding as RecordingPlaybackBinding).refreshLayout.isEnabled =
                    TimeUtils.isToday(selectedDate) &&
                            fragment.localStorageClipViewModel.clipsLiveData.value != RecordingEventType.SD_CONTINUE
                // Pull-to-refresh is enabled only when both conditions hold: the date is today and
                // the view is not continuous recording. Continuous recording then redraws the
                // timeline for the date, with true as the second argument. Every other mode
                // reloads the clip list instead.
                if (fragment.localStorageClipViewModel.clipsLiveData.value == RecordingEventType.SD_CONTINUE) {
                    fragment.updateTimelineRange(selectedDate, true)
                    return
                } else {
                    fragment.refreshClipList()
                    return
                }
            }
            2 -> {
                // A null list is ignored completely: the loading indicator and the refresh spinner
                // stay as they are. Only a delivered list, even an empty one, ends loading.
                val list = arg as List<SdRecordingInfo>?
                val binding = fragment.viewBinding as RecordingPlaybackBinding
                list?.let { itemList ->
                    (fragment.getProgressController() as MainActivity).hideLoading(SettingsPage.Device)
                    binding.refreshLayout.isRefreshing = false
                    // The player's message panel, with its action, appears only when three things
                    // hold: clips exist, the view is not continuous recording, and no selection is
                    // in progress. Auto-show and the skip buttons are turned off at the same time.
                    if (itemList.isNotEmpty() &&
                        fragment.localStorageClipViewModel.clipsLiveData.value != RecordingEventType.SD_CONTINUE &&
                        !fragment.localStorageClipViewModel.isSelectionMode) {
                        val exoPlayer = fragment.exoPlayerController
                        exoPlayer.messageLayout.visibility = View.VISIBLE
                        exoPlayer.messageText.setText(2131756729)
                        exoPlayer.messageAction.visibility = View.VISIBLE
                        exoPlayer.updateControllerAutoShow(false, false)
                        exoPlayer.setSkipButtonsEnabled(false)
                    }

                    // The placeholder text needs both the clip list and the date list to be empty.
                    // A null date list counts as empty.
                    AppUtils.setViewVisible(
                        binding.timeText,
                        itemList.isEmpty() &&
                                (fragment.localStorageClipViewModel.dateLiveData.value as List<*>? ?: emptyList<Any?>()).isEmpty()
                    )
                    AppUtils.setViewVisible(
                        binding.recyclerView,
                        itemList.isNotEmpty() &&
                                fragment.localStorageClipViewModel.clipsLiveData.value != RecordingEventType.SD_CONTINUE
                    )

                    // Only the first clip flagged isSelected is used. With no selected clip, the
                    // fragment falls back to timestamp 0 and empty names, so stale values from an
                    // earlier list are overwritten.
                    val selectedClip = itemList.firstOrNull { it.isSelected }
                    fragment.clipTimestamp = selectedClip?.timestamp ?: 0L
                    fragment.clipDeviceName = selectedClip?.eventDeviceName ?: ""
                    fragment.deviceName = (fragment.localStorageClipViewModel.selectedClipLiveData.value as UiDevice?)?.name ?: ""
                    // The selected clip's detection mode is looked up but not kept
                    DetectMode.values()[LocalStoragePlaybackFragment.toDetectModeOrdinal(selectedClip?.eid)]

                    // Progress updates and the player are stopped before the selected clip starts,
                    // so the old clip stops reporting progress before the new one plays. With no
                    // selection, timeline controls are shown only for an empty list or in
                    // continuous recording. A non-empty list in another mode leaves the player as
                    // it is.
                    if (selectedClip != null) {
                        fragment.exoPlayerController.stopProgressUpdates()
                        fragment.exoPlayerController.sendStopMessage()
                        fragment.playSelectedClip()
                    } else if (itemList.isEmpty() ||
                        fragment.localStorageClipViewModel.clipsLiveData.value == RecordingEventType.SD_CONTINUE) {
                        fragment.exoPlayerController.showTimelineControls()
                    }

                    // The items are copied into a new mutable list before submitList, so the
                    // adapter never holds the list it was given. notifyDataSetChanged then forces
                    // every row to rebind, even where the list looks unchanged.
                    val clipItems = itemList.toMutableList<Any>()
                    val clipAdapter = fragment.clipListAdapter
                    clipAdapter.submitList(clipItems)
                    clipAdapter.notifyDataSetChanged()
                    // Called with 0 and 5 each time a non-null list arrives, after the adapter has
                    // the new items.
                    LocalStoragePlaybackFragment.downloadClipRange(0, 5, fragment)
                    return
                }
                return
            }
            3 -> {
                // putAll merges the new segments into the maps both pickers already hold. Equal
                // keys are replaced, and earlier keys absent from this delivery stay. Each view is
                // redrawn after its merge.
                val segments = arg as Map<Long, TimelineEntry>
                val binding = fragment.viewBinding as RecordingPlaybackBinding
                binding.pickerView.apply {
                    this.segments.putAll(segments)
                    invalidate()
                }
                fragment.exoPlayerController.recordingPicker.apply {
                    this.segments.putAll(segments)
                    invalidate()
                }
                // The flag is cleared before the lookup, so this block runs for only one delivery
                // per tab switch, whether or not an entry is found. deleteLiveData is read as a
                // map keyed like the picker's current value. A null map or a missing key skips the
                // button set-up.
                if (fragment.isFirstResume) {
                    fragment.isFirstResume = false
                    val pickerValue = binding.pickerView.value
                    val timelineEntry = (fragment.localStorageClipViewModel.deleteLiveData
                        .value as Map<Long, TimelineEntry>?)?.get(pickerValue)
                    if (timelineEntry != null) {
                        val fullscreenButton = binding.fullscreenButton
                        AppUtils.enableImageView(fullscreenButton)
                        fullscreenButton?.setImageResource(R.drawable.fullscreen_open)
                        fragment.exoPlayerController.skipBackButton?.let {
                            AppUtils.enableImageView(it)
                        }
                        fragment.exoPlayerController.skipBackButton?.setImageResource(R.drawable.ic_xxs2)
                        fragment.exoPlayerController.setPlayerState(4)
                        return
                    }
                }
                return
            }
            4 -> {
                // Only the images change here. True and false each swap both the fullscreen button
                // and the player's skip-back button to their paired drawables.
                val isFullscreen = arg as Boolean
                val binding = fragment.viewBinding as RecordingPlaybackBinding
                if (isFullscreen) {
                    binding.fullscreenButton?.setImageResource(R.drawable.play_button)
                    fragment.exoPlayerController.skipBackButton?.setImageResource(R.drawable.ic_xxs2_other)
                } else {
                    binding.fullscreenButton?.setImageResource(R.drawable.fullscreen_open)
                    fragment.exoPlayerController.skipBackButton?.setImageResource(R.drawable.ic_xxs2)
                }
                return
            }
            5 -> {
                // The platform's View.VISIBLE is 0. Full controls show only for a non-null 0, and
                // null counts as not visible. The controller's auto-show follows the same value
                // only in continuous recording.
                val visibility = arg as Int?
                fragment.exoPlayerController.setFullControlsVisible(visibility != null && visibility == 0)
                if (fragment.localStorageClipViewModel.clipsLiveData.value == RecordingEventType.SD_CONTINUE) {
                    fragment.exoPlayerController.updateControllerAutoShow(
                        visibility != null && visibility == 0, true)
                }
                return
            }
            6 -> {
                val playbackState = arg as Int
                val binding = fragment.viewBinding as RecordingPlaybackBinding
                // The integer is written straight to the player volume. Any positive value
                // switches the share and play/pause buttons to one pair of icons. Zero or a
                // negative value switches them to the other pair.
                binding.playerView.player.volume = playbackState.toFloat()
                if (playbackState > 0) {
                    binding.shareButton.setImageResource(R.drawable.ic_pause_button)
                    fragment.exoPlayerController.playPauseButton?.setImageResource(R.drawable.play_button_other)
                    return
                }
                binding.shareButton.setImageResource(R.drawable.ic_play_filled)
                fragment.exoPlayerController.playPauseButton?.setImageResource(R.drawable.ic_play_filled_other)
                return
            }
            7 -> {
                // The id is stored for every device. The URL is fetched only for gen 1 devices,
                // and all others stop here.
                fragment.pendingRecordingId = arg as String?
                val selectedDevice = fragment.localStorageClipViewModel.selectedClipLiveData.value as UiDevice?
                if (selectedDevice != null && selectedDevice.gen == 1) {
                    val viewModel = fragment.localStorageClipViewModel
                    // Without a selected clip or a clip path, the URL is reset to null at once and
                    // no background work starts.
                    if (viewModel.selectedClipLiveData.value == null || viewModel.clipPathLiveData.value == null) {
                        viewModel.clipUrlLiveData.setValue(null)
                        return
                    }
                    // BackgroundTask index 2 runs on the io scheduler, and its result is delivered
                    // on the main thread. A null result fails the !! check, and fromCallable
                    // routes that exception to the error handler, EventMerger 3. EventMerger 2
                    // receives a successful value.
                    val source = Observable.fromCallable {
                        BackgroundTask(viewModel, 2).call()!!
                    }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    val subscriber = source.subscribe(
                        EventMerger(2, viewModel),
                        EventMerger(3, viewModel)
                    )
                    // The subscription goes into the view model's disposables, so it can be
                    // cancelled together with the view model's other work.
                    viewModel.disposables.add(subscriber)
                    return
                }
                return
            }
            8 -> {
                arg as String?
                val isSelectionMode = fragment.localStorageClipViewModel.isSelectionMode
                // The player state is set to 5 before loading. The same path and URL are passed in
                // both branches. Only the mode argument differs: 1 for gen 1 devices, and 2 for
                // any other device or when none is selected.
                fragment.exoPlayerController.playerState = 5
                val selectedDevice = fragment.localStorageClipViewModel.selectedClipLiveData.value as UiDevice?
                if (selectedDevice != null && selectedDevice.gen == 1) {
                    fragment.exoPlayerController.loadUrl(
                        fragment.localStorageClipViewModel.clipPathLiveData.value as String?,
                        fragment.localStorageClipViewModel.clipUrlLiveData.value as String?,
                        1, isSelectionMode)
                    return
                }
                fragment.exoPlayerController.loadUrl(
                    fragment.localStorageClipViewModel.clipPathLiveData.value as String?,
                    fragment.localStorageClipViewModel.clipUrlLiveData.value as String?,
                    2, isSelectionMode)
                return
            }
            9 -> {
                // The current download is cancelled first, then its handle is dropped. Both
                // download flags and the progress are reset to zero, and the activity's progress
                // view and the fragment's dialog are dismissed. This branch is the action behind
                // the dialog's cancel button, wired in case 10.
                DownloadManager.getInstance().cancel(fragment.downloadProgress)
                fragment.downloadProgress = null
                fragment.localStorageClipViewModel.isDownloading = false
                fragment.localStorageClipViewModel.downloadProgressLiveData.setValue(0)
                fragment.localStorageClipViewModel.downloadingLiveData.setValue(false)
                (fragment.dialogController as MainActivity).hideDownloadProgress()
                fragment.progressDialog?.dismiss()
                return
            }
            10 -> {
                val hasPermission = arg as Boolean
                val binding = fragment.viewBinding as RecordingPlaybackBinding
                val fullscreenButton = binding.fullscreenButton
                // Both buttons are re-enabled and given their default images whatever the
                // permission result, so the screen never stays locked in the download state.
                AppUtils.enableImageView(fullscreenButton)
                fullscreenButton?.setImageResource(R.drawable.fullscreen_open)
                fragment.exoPlayerController.skipBackButton?.let {
                    AppUtils.enableImageView(it)
                }
                fragment.exoPlayerController.skipBackButton?.setImageResource(R.drawable.ic_xxs2)
                if (hasPermission) {
                    fragment.exoPlayerController.setPlayerState(4)
                    // The new dialog is kept in progressDialog, and cases 9 and 11 read it from
                    // there. Its cancel button runs case 9, with clicks debounced to 500 ms. A
                    // missing button leaves the dialog with no cancel action.
                    fragment.progressDialog = (fragment.dialogController as MainActivity).showDownloadProgressDialog()
                    fragment.progressDialog?.apply {
                        findViewById<Button?>(R.id.custom_cancel_button)?.let { button ->
                            AppUtils.setDebouncedClick(button, 500L, PlaybackCallback(fragment, 9))
                        }
                    }
                } else {
                    // With no permission, each pending action is resolved on its own. A running
                    // download shows the retry state. A playing clip gets a save-failed alert,
                    // with its progress reset. A pending share is taken once, and isDialogShown is
                    // cleared first so it is not repeated.
                    fragment.needsStoragePermission = false
                    if (fragment.localStorageClipViewModel.isDownloading) {
                        LocalStoragePlaybackFragment.showRetryState(fragment)
                    }
                    if (fragment.localStorageClipViewModel.isPlaying) {
                        fragment.localStorageClipViewModel.downloadProgressLiveData.setValue(0)
                        (fragment.dialogController as MainActivity).hideDownloadProgress()
                        val title = fragment.getString(R.string.error_title)
                        val message = fragment.getString(R.string.pop_msg_save_failed)
                        fragment.showAlertDialog(CalendarAction(fragment, 1), title, message)
                    }
                    if (fragment.isDialogShown) {
                        fragment.isDialogShown = false
                        fragment.activity?.let { activity ->
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                fragment.context?.let { ctx ->
                                    val uri = MediaSaver.findVideoUri(
                                        ctx, MediaSaver.buildTimestampName(
                                            fragment.clipTimestamp, fragment.recordingName))
                                    MediaSaver.shareMedia(
                                        ctx, uri, MediaSaver.buildTimestampName(
                                            fragment.clipTimestamp, fragment.recordingName))
                                }
                            } else {
                                MediaSaver.shareVideoFile(activity, fragment.getRecordingPath())
                            }
                        }
                    }
                }
                return
            }
            11 -> {
                val progress = arg as Int?
                if (progress == null || progress != 100) {
                    val progressValue = progress ?: 0
                    // Each call resets the bar drawable and the message, then shows the percent
                    // text and the cancel button. Every lookup is null-safe, so nothing happens if
                    // the dialog has been dismissed or a view is missing.
                    fragment.progressDialog?.findViewById<ProgressBar?>(R.id.downloadProgressBar)?.setProgressDrawable(
                        fragment.context?.getDrawable(R.drawable.progress_drawable_b)
                    )
                    fragment.progressDialog?.findViewById<TextView?>(R.id.dialog_message3)?.text =
                        fragment.getString(R.string.enable_lock_screen)
                    fragment.progressDialog?.findViewById<TextView?>(R.id.progress_text)?.let {
                        AppUtils.showView(it)
                    }
                    fragment.progressDialog?.findViewById<Button?>(R.id.custom_cancel_button)?.let {
                        AppUtils.showView(it)
                    }
                    fragment.progressDialog?.findViewById<TextView?>(R.id.progress_text)?.text =
                        "$progressValue%"
                    fragment.progressDialog?.let {
                        val bar = it.findViewById<ProgressBar?>(R.id.downloadProgressBar)
                        if (bar != null) {
                            bar.progress = progressValue
                        }
                    }
                    return
                }
                LocalStoragePlaybackFragment.showRetryState(fragment)
                return
            }
            12 -> {
                fragment.updateTimelineRange(arg as Date, false)
                return
            }
            13 -> {
                val tabType = arg as RecordingEventType?
                val binding = fragment.viewBinding as RecordingPlaybackBinding
                // A null tab is ignored, and no state is reset. Continuous recording shows the
                // tutorial only while the repository flag is set, then clears the flag so it
                // appears once. It also hides the bottom bar and shows the message panel without
                // its action button.
                tabType?.let { tab ->
                    if (tab == RecordingEventType.SD_CONTINUE) {
                        if (fragment.localStorageClipViewModel.repository.isShowContinuousRecordingTutorial()) {
                            fragment.showContinuousRecordingTutorial(null)
                            fragment.localStorageClipViewModel.repository.clearShowContinuousRecordingTutorial()
                        }
                        fragment.exoPlayerController.setBottomBarVisible(false)
                        val exoPlayer = fragment.exoPlayerController
                        exoPlayer.messageLayout.visibility = View.VISIBLE
                        exoPlayer.messageText.setText(2131757209)
                        exoPlayer.messageAction.visibility = View.GONE
                    } else {
                        fragment.exoPlayerController.setBottomBarVisible(true)
                        val exoPlayer = fragment.exoPlayerController
                        exoPlayer.messageLayout.visibility = View.VISIBLE
                        exoPlayer.messageText.setText(2131756729)
                        exoPlayer.messageAction.visibility = View.VISIBLE
                        exoPlayer.updateControllerAutoShow(false, false)
                        exoPlayer.setSkipButtonsEnabled(false)
                    }
                    // Selection mode, playback state and pending subscriptions are all cleared
                    // before the new tab's data is requested. clear disposes the queued work, and
                    // the container stays usable for the queries below.
                    AppUtils.hideView(binding.overlay)
                    fragment.localStorageClipViewModel.isSelectionMode = false
                    fragment.resetPlaybackState()
                    fragment.localStorageClipViewModel.compositeDisposable.clear()

                    val sharedDeviceViewModel = fragment.sharedDeviceViewModel
                    val selectedDevice = fragment.localStorageClipViewModel.selectedClipLiveData.value as UiDevice?
                    val actionFunction = ActionFunction(fragment, 8)
                    // The query is chosen by the tab's ordinal position. Ordinal 1 queries only
                    // gen 2 devices, asking for the continuous list from 0 up to the current
                    // timestamp with an empty message list. Ordinals above 2 send no query.
                    when (tab.ordinal) {
                        0 -> DeviceCommands.queryRecordingList(sharedDeviceViewModel, selectedDevice, actionFunction)
                        1 -> {
                            if (selectedDevice != null && selectedDevice.gen == 2) {
                                val messages = ArrayList<Any>()
                                sharedDeviceViewModel.deviceManager.getContinuousRecordList(
                                    selectedDevice.mac, selectedDevice.uid, selectedDevice.idx,
                                    0L, HashUtils.currentTimestamp().toLong(), RecordingListCallback(actionFunction, messages, 0))
                            }
                        }
                        2 -> DeviceCommands.queryRecordingSummary(sharedDeviceViewModel, selectedDevice, actionFunction)
                    }

                    val controlsLayout = binding.controls
                    val timeText = binding.timeText
                    val recyclerView = binding.recyclerView
                    val playerView = binding.playerView
                    val thumbnail = binding.thumbnail
                    val durationText = binding.durationText
                    val backButton = binding.backButton
                    val muteButton = binding.muteButton
                    val refreshLayout = binding.refreshLayout

                    when (tab.ordinal) {
                        // The refresh layout is enabled when the selected date is today, or when
                        // no date is set. Ordinals 0 and 2 set up identical layouts, except that
                        // ordinal 0 also hides the controls layout.
                        0 -> {
                            muteButton.setImageResource(R.drawable.mute_on)
                            backButton.setImageResource(R.drawable.ic_back)
                            AppUtils.setViewVisible(recyclerView, (fragment.localStorageClipViewModel.dateLiveData.value as List<*>? ?: emptyList<Any?>()).isEmpty().not())
                            AppUtils.setViewVisible(timeText, (fragment.localStorageClipViewModel.dateLiveData.value as List<*>? ?: emptyList<Any?>()).isEmpty())
                            AppUtils.setViewVisible(refreshLayout, true)
                            AppUtils.setViewVisible(controlsLayout, false)
                            val selectedDate = fragment.localStorageClipViewModel.selectedDateLiveData.value as Date?
                            refreshLayout.isEnabled = selectedDate?.let(TimeUtils::isToday) ?: true
                            durationText.text = fragment.getString(R.string.in_recording)
                            AppUtils.setViewVisible(thumbnail, false)
                            fragment.exoPlayerController.showBuffering = false
                            playerView.setControllerAutoShow(true)
                            fragment.updateContinueRecordingButtons(true)
                        }
                        1 -> {
                            // Setting isFirstResume here lets the first timeline map delivered to
                            // case 3 enable the buttons. Clip loading reports back through index
                            // 12, which redraws the timeline for the returned date.
                            fragment.isFirstResume = true
                            muteButton.setImageResource(R.drawable.mute_off)
                            backButton.setImageResource(R.drawable.ic_back_filled)
                            AppUtils.setViewVisible(controlsLayout, true)
                            AppUtils.setViewVisible(refreshLayout, false)
                            AppUtils.setViewVisible(thumbnail, true)
                            durationText.text = fragment.getString(R.string.clip)
                            fragment.exoPlayerController.showBuffering = false
                            fragment.localStorageClipViewModel.loadClips(PlaybackCallback(fragment, 12))
                            playerView.setControllerAutoShow(false)
                            fragment.updateContinueRecordingButtons(false)
                        }
                        2 -> {
                            muteButton.setImageResource(R.drawable.mute_on)
                            backButton.setImageResource(R.drawable.ic_back)
                            AppUtils.setViewVisible(recyclerView, (fragment.localStorageClipViewModel.dateLiveData.value as List<*>? ?: emptyList<Any?>()).isEmpty().not())
                            AppUtils.setViewVisible(timeText, (fragment.localStorageClipViewModel.dateLiveData.value as List<*>? ?: emptyList<Any?>()).isEmpty())
                            AppUtils.setViewVisible(refreshLayout, true)
                            val selectedDate = fragment.localStorageClipViewModel.selectedDateLiveData.value as Date?
                            refreshLayout.isEnabled = selectedDate?.let(TimeUtils::isToday) ?: true
                            durationText.text = fragment.getString(R.string.in_recording)
                            AppUtils.setViewVisible(thumbnail, false)
                            fragment.exoPlayerController.showBuffering = false
                            playerView.setControllerAutoShow(true)
                            fragment.updateContinueRecordingButtons(true)
                        }
                    }
                    // Every non-null tab switch ends by selecting the current moment, whichever
                    // ordinal matched.
                    fragment.localStorageClipViewModel.selectedDateLiveData.setValue(Date())
                }
                return
            }
            14 -> {
                (arg as Number).toLong()
                // The value in arg is converted but not used. The branch enters selection mode and
                // stops the player.
                fragment.localStorageClipViewModel.isSelectionMode = true
                fragment.exoPlayerController.sendStopMessage()
                return
            }
            15 -> {
                val timestampSec = (arg as Number).toLong()
                // A seek happens only when the timestamp differs from the last one handled. For
                // example, two calls with 120 seek once, and a later call with 130 seeks again.
                // Case 26 repeats this logic.
                if (fragment.localStorageClipViewModel.lastRefreshTime != timestampSec) {
                    fragment.localStorageClipViewModel.lastRefreshTime = timestampSec
                    fragment.seekToTimestamp(timestampSec)
                }
                return
            }
            16 -> {
                fragment.showCalendarBottomSheet()
                return
            }
            17 -> {
                fragment.showCalendarBottomSheet()
                return
            }
            18 -> {
                fragment.resetPlaybackState()
                fragment.exoPlayerController.showTimelineControls()
                // Resetting lastRefreshTime to 0 means the next non-zero timestamp in cases 15 and
                // 26 always seeks. The event mode then becomes HDD_EVENT or SD_EVENT, depending on
                // isHddEvent.
                fragment.localStorageClipViewModel.lastRefreshTime = 0L
                fragment.localStorageClipViewModel.clipsLiveData.setValue(
                    if (fragment.isHddEvent) RecordingEventType.HDD_EVENT else RecordingEventType.SD_EVENT
                )
                return
            }
            19 -> {
                // This does nothing for HDD events. When the tutorial flag is set, the tutorial
                // runs CalendarAction 2 on completion and the flag is cleared. Otherwise the mode
                // switches straight to continuous recording.
                if (!fragment.isHddEvent) {
                    fragment.resetPlaybackState()
                    fragment.exoPlayerController.showTimelineControls()
                    if (fragment.localStorageClipViewModel.repository.isShowContinuousRecordingTutorial()) {
                        fragment.showContinuousRecordingTutorial { CalendarAction(fragment, 2)() }
                        fragment.localStorageClipViewModel.repository.clearShowContinuousRecordingTutorial()
                    } else {
                        fragment.localStorageClipViewModel.clipsLiveData.setValue(RecordingEventType.SD_CONTINUE)
                    }
                }
                return
            }
            20 -> {
                fragment.showContinuousRecordingTutorial(null)
                return
            }
            21 -> {
                fragment.togglePlayback()
                return
            }
            22 -> {
                fragment.updateMuteState()
                return
            }
            23 -> {
                // Only WRITE_EXTERNAL_STORAGE is requested, with request code 256. The result goes
                // to a FunctionFilter wrapping CalendarAction 14.
                fragment.requestPermissionsFor(
                    arrayListOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                    256,
                    FunctionFilter(0, CalendarAction(fragment, 14)))
                return
            }
            24 -> {
                fragment.startDownload()
                return
            }
            25 -> {
                // The platform's constant 0 is SCREEN_ORIENTATION_LANDSCAPE. Nothing is set
                // without an attached activity.
                fragment.activity?.requestedOrientation = 0
                return
            }
            26 -> {
                val timestampSec = (arg as Number).toLong()
                if (fragment.localStorageClipViewModel.lastRefreshTime != timestampSec) {
                    fragment.localStorageClipViewModel.lastRefreshTime = timestampSec
                    fragment.seekToTimestamp(timestampSec)
                }
                return
            }
            27 -> {
                fragment.updateTimelineRange(arg as Date, false)
                return
            }
            28 -> {
                val calendar = arg as Calendar
                val viewModel = fragment.localStorageClipViewModel
                // In continuous recording, the date is applied to the view model first. Both
                // pickers are then moved to the normalized time converted to seconds: for example,
                // 5 000 000 ms becomes 5 000 s. Clips then reload through index 27, and the player
                // is stopped. Other modes only reset playback and set the selected date.
                if (viewModel.clipsLiveData.value == RecordingEventType.SD_CONTINUE) {
                    val selectedTime = calendar.time
                    viewModel.selectedDateLiveData.setValue(calendar.time)
                    viewModel.updateSelectedDate(selectedTime.time)
                    (fragment.viewBinding as RecordingPlaybackBinding).pickerView.apply {
                        setValueAndNotify(true,
                            TimeUtils.normalizeTimestamp(calendar.timeInMillis) / 1000L)
                    }
                    fragment.exoPlayerController.recordingPicker.apply {
                        setValueAndNotify(true,
                            TimeUtils.normalizeTimestamp(calendar.timeInMillis) / 1000L)
                    }
                    viewModel.loadClips(PlaybackCallback(fragment, 27))
                    fragment.exoPlayerController.sendStopMessage()
                    return
                }
                fragment.resetPlaybackState()
                viewModel.selectedDateLiveData.setValue(calendar.time)
                return
            }
        }
        val selectedDate = arg as Date
        fragment.updateTimelineRange(selectedDate, false)
    }
}

// The player's message panel (the one its full and compact controls hide) and its text, under
// the names the clip list's prompts use.
private val app.media.PlayerController.messageLayout get() = errorPanel
private val app.media.PlayerController.messageText get() = labelText
