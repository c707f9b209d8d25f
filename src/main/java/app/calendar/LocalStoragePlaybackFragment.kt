/*
 * Plays camera recordings stored on a device's SD card or hard disk, lists them with thumbnails,
 * lets the user pick a day from a calendar sheet or a point on a timeline picker, and saves clips
 * to phone storage. onCreateViewHook reads the device keys from the arguments and stores
 * HDD_EVENT, SD_EVENT or SD_CONTINUE in clipsLiveData. setupViews attaches PlaybackCallback
 * observers to the LocalStorageClipViewModel, and setupListeners builds the PlayerController, the
 * two pickers and the buttons. Playback starts in fetchSelectedClip or seekToTimestamp, and
 * PlayerController reports back through the listener overrides, which lead into applyPlayerState,
 * onProgress and onPlaybackError. Most shared state sits in the view model (selected clip, event
 * type, seekTime, orientation, playing flag); pendingRecordingId is the exception, and
 * commitPendingSeek stops and clears it before each new load and on pause or destroy.
 */
package app.calendar

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.auth2.BundleUtils
import app.automation2.DialogCondition
import app.automation2.NavigationTab
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.RecordingEventType
import app.automation2.SnapshotEventItem
import app.automation2.snapshotId
import app.automation2.ViewCallbacks
import app.automation2.ViewPagerDialogCondition
import app.background.DispatchRunnable
import app.binding.RecordingPlaybackBinding
import app.common.ActionWrapper
import app.ralvalix.MultiTypeAdapter
import app.dialog.ViewClickLambda
import app.files.getFileName
import app.layout.PlayerLayoutListener
import app.list.ClipListListener
import app.list.RefreshListener
import app.liveview3.SdRecordingInfo
import app.media.AppUtils
import app.media.ControlsListener
import app.media.MediaStoreHelper
import app.media.PlaybackErrorType
import app.media.PlaybackListener
import app.media.PlayerController
import app.memoir.download.CacheTask
import app.memoir.download.DownloadManager
import app.memoir.download.KFMemoir
import app.memoir.download.LegacyDownloadTask
import app.motion.EventType
import app.orientation.OrientationController
import app.playback.FileSaveCallback
import app.recording.RecordingListCallback
import app.thumbnail.loadHddThumbnail
import app.thumbnail.loadSdThumbnail
import app.time.Clock
import app.transfer.DownloadUrlCallback
import app.ui.base.BaseDelegatingFragment
import app.ui.base.ContainerFragment
import app.ui.base.ScreenCallbacks
import app.time.TimeUtils
import app.util.getHddClips
import app.util.getSdClips
import app.util.loadEventThumbnail
import app.util.startPlayback
import app.util.stopPlayback
import com.drarano.unify.model.Feature
import com.drarano.unify.model.SolsalixError
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.player.LocalStorageClipViewModel
import com.drarano.unify.view.coutinuesRecordingPickerView.ContinuesRecordingPickerView
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.base.activityHost

/**
 * A fragment that acts as PlayerController's listener, so state changes, positions, errors and
 * taps on the player's own control row all come back through the overrides below. The base class
 * supplies the view binding and the hooks overridden here.
 */
class LocalStoragePlaybackFragment :
    BaseDelegatingFragment<RecordingPlaybackBinding>(),
    PlaybackListener, ControlsListener, ScreenCallbacks {

    /**
     * Replaced in setupListeners by a controller bound to the player view. Every method reads this
     * field when it runs, so a call made before setupListeners reaches the controller built at
     * construction.
     */
    var exoPlayerController = PlayerController(context, Handler())
    /**
     * The running download task; downloadProgress is the same storage under a second name.
     */
    var cacheTask: CacheTask? = null
    /** The running download, under the name the clip list callback cancels it by. */
    var downloadProgress: CacheTask? by this::cacheTask
    /**
     * updateDownloadDialog looks its progress bar, texts and button up by id; each lookup is
     * null-safe, so a null dialog simply skips those steps.
     */
    var progressDialog: Dialog? = null
    var isDialogShown = false
    var defaultPlayerLayoutParams: ConstraintLayout.LayoutParams? = null
    /**
     * Set to 1 when the calendar sheet opens.
     */
    var calendarState = 0
    var orientationListener: OrientationController? = null
    // The orientation OrientationController last requested, so a repeated reading asks nothing new.
    var lastOrientation: Int = -1
    /**
     * Built on first access by running CalendarAction with code 10 and casting the result; a
     * result of any other type throws ClassCastException.
     */
    val lazyInitializer = lazy { CalendarAction(this, 10)() as SimpleDateFormat }
    /**
     * commitPendingSeek asks the device to stop a recording only while this is true.
     */
    var isContinueRecordingEnabled = false
    /**
     * Filled from the key_mac argument in onCreateViewHook; together with clipTimestamp it forms
     * the saved clip's file name in getDownloadPath and isClipDownloaded.
     */
    var solsalixId = ""
    /** The device id saved frames are named by, under the name CalendarAction reads it by. */
    val fileNamePrefix: String get() = solsalixId
    var clipName = ""

    /** The selected clip's device name, under the name the clip list callback sets it by. */
    var clipDeviceName: String
        get() = clipName
        set(value) {
            clipName = value
        }
    /**
     * Copied from the selected device's name in onCreateViewHook and handed to
     * PlayerController.setup in setupListeners, so it must be set before setupListeners runs or ""
     * is passed.
     */
    var deviceName = ""
    /**
     * Taken from the key_is_hdd argument; false when the argument or the flag is absent.
     */
    var isHddEvent = false
    /**
     * Milliseconds. seekToTimestamp sets it to seekTime * 1000, and fetchSelectedClip passes it to
     * startPlayback as the clip to play.
     */
    var clipTimestamp: Long = 0L
    /**
     * A recording id that commitPendingSeek passes to stopPlayback before clearing; null means
     * there is nothing to stop.
     */
    var pendingRecordingId: String? = null
    /**
     * Set to true by showCalendarBottomSheet; isCameraViewUpdated reads and writes the same value.
     */
    var isCalendarShown = false

    /** The calendar sheet's flag, under the name its dismiss action clears it by. */
    var isCameraViewUpdated: Boolean
        get() = isCalendarShown
        set(value) {
            isCalendarShown = value
        }
    /**
     * Set by onPlaybackEnded in continuous mode so the next play press seeks from the picker value
     * plus 59 s; seekToTimestamp clears it once it finds a clip at the requested time.
     */
    var isSeekEnabled = false
    /**
     * Set by startDownload when write permission is missing and the clip is not saved yet; while
     * it is true, onPause only pauses the player instead of stopping it and committing the pending
     * seek.
     */
    var needsStoragePermission = false

    /**
     * Indexing values() with DETECT's ordinal yields DETECT itself.
     */
    private val recordingEventType = EventType.values()[EventType.DETECT.ordinal]
    /**
     * Starts true; isFirstResume is the same value under another name.
     */
    var isFirstPlayback = true

    /** The first-playback flag under the name PlaybackCallback reads and clears it by. */
    var isFirstResume: Boolean
        get() = isFirstPlayback
        set(value) {
            isFirstPlayback = value
        }

    /**
     * Koin's sharedViewModel scopes this instance to the host activity, while
     * localStorageClipViewModel below is scoped to this fragment alone.
     */
    val sharedDeviceViewModel: SharedDeviceViewModel by sharedViewModel<SharedDeviceViewModel>()

    /**
     * Attached to the clip RecyclerView in setupListeners.
     */
    val clipAdapter = MultiTypeAdapter(this)

    /** The clip list adapter under the name CalendarAction and PlaybackCallback read it by. */
    val clipListAdapter get() = clipAdapter

    /**
     * Formats the selected date passed to the calendar sheet as year, month and day separated by "
     * / ".
     */
    val dateFormatPattern = "yyyy / MM / dd"

    val localStorageClipViewModel: LocalStorageClipViewModel by viewModel<LocalStorageClipViewModel>()

    /**
     * Posted 1500 ms after a successful seek; seekToTimestamp removes any earlier post first, so
     * rapid seeks leave only one pending run.
     */
    val hideControlsRunnable = DispatchRunnable(this, 14)

    /**
     * Does nothing when there are no clip dates (null or empty list). Otherwise it pauses, locks
     * the activity to portrait (1 is SCREEN_ORIENTATION_PORTRAIT), marks the calendar as shown and
     * cancels the progress timer before handing the sheet its dates.
     */
    fun showCalendarBottomSheet() {
        if (localStorageClipViewModel.clipDates.value.isNullOrEmpty() &&
            localStorageClipViewModel.clipDates.value.isNullOrEmpty()
        ) {
            return
        }
        exoPlayerController.pause()
        activity?.requestedOrientation = 1
        calendarState = 1
        isCalendarShown = true
        localStorageClipViewModel.progressTimer.cancel()
        val dateFormatter: Format = SimpleDateFormat(dateFormatPattern)
        // A null selected date is formatted as time 0, the epoch, rather than failing.
        val selectedDateStr = dateFormatter.format(localStorageClipViewModel.selectedDateLiveData.value ?: 0)
        val viewModel = localStorageClipViewModel
        // Clip dates use the view model's own dateFormat rather than dateFormatPattern; a null
        // list becomes an empty array.
        val dateStrings = viewModel.clipDates.value?.map { viewModel.dateFormat.format(it) }?.toList() ?: emptyList()
        val onDateSelected = PlaybackCallback(this, 28)
        val onDismissed = CalendarAction(this, 9)
        val calendarFragment = CalendarFragment()
        val args = BundleUtils.createBundle("KEY_SELECTED_DATE", -1, selectedDateStr, "KEY_POS")
        args.putStringArray("KEY_STRING_LIST", dateStrings.toTypedArray())
        calendarFragment.arguments = args
        // The sheet reports a chosen date to PlaybackCallback 28 and its dismissal to
        // CalendarAction 9.
        calendarFragment.onDateSelected = onDateSelected
        calendarFragment.onDismissed = onDismissed
        // Shown on the parent fragment manager, so it lives alongside this fragment rather than
        // inside it.
        calendarFragment.show(parentFragmentManager, "SDCalendarBottomSheet")
    }

    /**
     * The header and divider are mutually exclusive for a device with CONTINUE_RECORDING:
     * show=false displays the header only, show=true the divider only. For a device without the
     * feature, or with no selected clip, both stay hidden.
     */
    fun updateContinueRecordingButtons(show: Boolean) {
        val binding = viewBinding
        val visible = !show &&
                localStorageClipViewModel.selectedClipLiveData.value?.feature?.contains(Feature.CONTINUE_RECORDING) == true
        AppUtils.setViewVisible(binding.header, visible)

        val dividerVisible = show &&
                localStorageClipViewModel.selectedClipLiveData.value?.feature?.contains(Feature.CONTINUE_RECORDING) == true
        AppUtils.setViewVisible(binding.divider, dividerVisible)
    }

    /**
     * Marks the download as finished, swaps the progress bar's drawable, replaces the status text,
     * hides two views, and after 2000 ms runs CalendarAction 0.
     */
    fun updateDownloadDialog() {
        localStorageClipViewModel.isDownloading = false
        val progressBar = progressDialog?.findViewById<ProgressBar>(2131296565)
        if (progressBar != null) {
            progressBar.progressDrawable = context?.getDrawable(2131232516)
        }
        progressDialog?.findViewById<TextView>(2131296777)?.text = getString(2131755725)
        progressDialog?.findViewById<TextView>(2131297811)?.let { AppUtils.hideView(it) }
        progressDialog?.findViewById<Button>(2131296395)?.let { AppUtils.hideView(it) }
        runDelayed({ CalendarAction(this, 0)() }, 2000L)
    }

    /** Requests thumbnails for the clips between the two list positions. */
    fun loadThumbnails(from: Int, to: Int) {
        // Walks from..to inclusive and stops early at the first index outside the list. Example:
        // from=2, to=5 with four clips requests only 2 and 3; from=-1 requests nothing at all,
        // because the loop condition fails immediately.
        var index = from
        val clips = localStorageClipViewModel.clips.value
        if (clips != null && index <= to) {
            while (clips.size > index && index >= 0) {
                // Only the first event of each clip decides which thumbnail source is used; each
                // clip is expected to carry at least one event.
                val event = clips[index].events[0]
                val device = localStorageClipViewModel.selectedClipLiveData.value
                if (device != null) {
                    // Snapshot events are checked with the clip time as stored, while the other
                    // branches divide it by 1000. A request is sent only when checkDeviceAccess
                    // returns false.
                    if (event is SnapshotEventItem) {
                        if (!localStorageClipViewModel.checkDeviceAccess(device, clips[index].time)) {
                            sharedDeviceViewModel.loadEventThumbnail(
                                device, clips[index].time, event.snapshotId, CalendarAction(this, 6)
                            )
                        }
                    } else {
                        val viewModel = localStorageClipViewModel
                        val time = clips[index].time
                        val divisor = 1000L
                        if (!viewModel.checkDeviceAccess(device, time / divisor)) {
                            // HDD clips fetch through loadHddThumbnail and everything else through
                            // loadSdThumbnail; the callback carries the list and index so the
                            // result can be tied back to its row, tagged 0 or 1 by source.
                            if (localStorageClipViewModel.clipsLiveData.value == RecordingEventType.HDD_EVENT) {
                                sharedDeviceViewModel.loadHddThumbnail(
                                    device, clips[index].time / divisor,
                                    ClipThumbnailCallback(this, device, clips, index, 0)
                                )
                            } else {
                                sharedDeviceViewModel.loadSdThumbnail(
                                    device, clips[index].time / divisor,
                                    ClipThumbnailCallback(this, device, clips, index, 1)
                                )
                            }
                        }
                    }
                }
                // Checked after the request so position to itself is included before the loop
                // ends.
                if (index == to) {
                    return
                }
                index++
            }
        }
    }

    override fun onPlayPauseClicked() {
        togglePlayPause()
    }

    override fun onStateChanged(state: Int) {
        applyPlayerState(state)
    }

    /**
     * ts is in seconds and is rounded down to a whole minute. Example: ts=3725 gives 3725/60=62,
     * so seekTime=3720 and clipTimestamp=3720000 ms. The player is reset and the previous remote
     * recording is stopped before anything new is prepared.
     */
    fun seekToTimestamp(ts: Long) {
        val viewModel = localStorageClipViewModel
        val minute = 60L
        viewModel.seekTime = ts / minute * minute
        clipTimestamp = localStorageClipViewModel.seekTime * 1000
        exoPlayerController.reset()
        commitPendingSeek()
        exoPlayerController.stop()
        // The timeline lookup uses the unrounded ts, not seekTime. With no clip at that key the
        // player's clip is cleared and nothing is prepared.
        if (localStorageClipViewModel.timelineClips.value?.get(ts) != null) {
            exoPlayerController.prepareClip()
            isSeekEnabled = false
            exoPlayerController.showLoading()
            mainHandler.removeCallbacks(hideControlsRunnable)
            mainHandler.postDelayed(hideControlsRunnable, 1500L)
            return
        }
        exoPlayerController.clearClip()
    }

    fun onDownloadClicked() {
        startDownload()
    }

    /**
     * All five buttons are enabled or disabled together. setupListeners starts them disabled, and
     * applyPlayerState enables them only in states 3 and 4.
     */
    fun setControlsVisible(show: Boolean) {
        val pvBinding = viewBinding
        val ivResizeMode = pvBinding.downloadButton
        val ivSlideShow = pvBinding.pauseButton
        val ivDownloadClip = pvBinding.closeButton
        val ivMute = pvBinding.shareButton
        val ivCloseClip = pvBinding.fullscreenButton
        if (show) {
            AppUtils.enableImageView(ivCloseClip)
            AppUtils.enableImageView(ivMute)
            AppUtils.enableImageView(ivDownloadClip)
            AppUtils.enableImageView(ivSlideShow)
            AppUtils.enableImageView(ivResizeMode)
        } else {
            AppUtils.disableImageView(ivCloseClip)
            AppUtils.disableImageView(ivMute)
            AppUtils.disableImageView(ivDownloadClip)
            AppUtils.disableImageView(ivSlideShow)
            AppUtils.disableImageView(ivResizeMode)
        }
    }

    /**
     * Sets both pickers to the selected day in seconds, from start of day to end of day. For today
     * the main picker's maximum is pageSize seconds earlier, and the player's own picker always
     * uses that shortened maximum. Example: with pageSize 300, the maximum is endOfDay/1000 - 300.
     */
    fun updateTimelineRange(selectedDate: Date, forceUpdate: Boolean) {
        val binding = viewBinding
        val startOfDay = TimeUtils.startOfDay(selectedDate.time)
        val divisor = 1000L
        val min = startOfDay / divisor
        val picker = binding.pickerView
        picker.minValue = min
        if (TimeUtils.isToday(selectedDate)) {
            picker.maxValue = TimeUtils.endOfDay(selectedDate.time) / divisor - localStorageClipViewModel.pageSize
            // forceUpdate moves the picker and notifies its listeners: to the selected time, or to
            // pageSize seconds before it when the day is today.
            if (forceUpdate) {
                picker.setValueAndNotify(true, selectedDate.time / divisor - localStorageClipViewModel.pageSize)
            }
        } else {
            picker.maxValue = TimeUtils.endOfDay(selectedDate.time) / divisor
            if (forceUpdate) {
                picker.setValueAndNotify(true, selectedDate.time / divisor)
            }
        }
        exoPlayerController.recordingPicker.minValue = TimeUtils.startOfDay(selectedDate.time) / divisor
        exoPlayerController.recordingPicker.maxValue =
            TimeUtils.endOfDay(selectedDate.time) / divisor - localStorageClipViewModel.pageSize
        val viewModel = sharedDeviceViewModel
        val device = localStorageClipViewModel.selectedClipLiveData.value
        val start = TimeUtils.startOfDay(selectedDate.time)
        // end is in milliseconds: with pageSize 300 it lands 240 s before the end of the day.
        val end = TimeUtils.endOfDay(selectedDate.time) - (localStorageClipViewModel.pageSize - 60) * 1000
        val callback = ViewClickLambda(this, 22, selectedDate)
        // Only gen 2 devices fetch a continuous recording list; other generations and a null
        // device stop after the picker ranges.
        if (device != null && device.gen == 2) {
            val recordings = ArrayList<Any>()
            val mac = device.mac
            val uid = device.uid
            val idx = device.idx
            // The query starts one second after midnight and ends at end/1000;
            // RecordingListCallback receives the same start and end in milliseconds along with the
            // date callback.
            val from = start / divisor + 1L
            val to = end / divisor
            val listCallback = RecordingListCallback(callback, recordings, viewModel, device, start, end)
            viewModel.deviceManager.getContinuousRecordList(mac, uid, idx, from, to, listCallback)
        }
    }

    /**
     * On API 29 and later the result is a path under /Movies/solsalix/ built from getFileName plus
     * ".mp4"; earlier versions use KFMemoir's file path. Both depend on solsalixId and
     * clipTimestamp, so changing either between saving and checking changes the name looked for.
     */
    fun getDownloadPath(): String {
        val path: String
        if (Build.VERSION.SDK_INT >= 29) {
            path = "/Movies/solsalix/" + getFileName(solsalixId, clipTimestamp) + ".mp4"
        } else {
            path = KFMemoir.mp4File(solsalixId, clipTimestamp).path
        }
        return path
    }

    /** Saved clips are named by the device id (with the clip time), under the name the share step reads it by. */
    val recordingName: String get() = solsalixId

    /** An alert with an OK button that runs action, under the name the download callback shows it by. */
    fun showAlertDialog(action: () -> Any?, title: String, message: String) = showErrorMessage(title, message) { action() }

    /** The download path under the name CalendarAction asks for it by. */
    fun getRecordingPath(): String = getDownloadPath()

    /** Whether the clip is already saved, under the name CalendarAction asks by. */
    fun hasLocalCopy(): Boolean = isClipDownloaded()

    /**
     * On API 29 and later it searches MediaStore for a video with the generated file name and
     * reports false when the context is null; earlier versions check whether the file exists at
     * getDownloadPath.
     */
    fun isClipDownloaded(): Boolean {
        var exists: Boolean
        if (Build.VERSION.SDK_INT >= 29) {
            val context = context
            exists = false
            if (context != null) {
                val fileName = getFileName(solsalixId, clipTimestamp)
                if (MediaStoreHelper.findVideo(context, fileName) != null) {
                    exists = true
                }
            }
        } else {
            val path = getDownloadPath()
            exists = File(path).exists()
        }
        return exists
    }

    fun downloadClip(id: String?) {
        val device = localStorageClipViewModel.selectedClipLiveData.value
        var token = ""
        // Gen 1 ignores id and downloads the clip path on its own thread. Other generations prefer id
        // and fall back to the clip path.
        if (device != null && device.gen == 1) {
            // The gen 1 download runs on a new thread recorded in DownloadManager.thread. The
            // streams are handed over as one-element arrays that start out null, and the result
            // goes to FileSaveCallback 27.
            val manager = DownloadManager.getInstance()
            val context = context
            // A clip path holding a non-String value throws ClassCastException here.
            val url = localStorageClipViewModel.clipPathLiveData.value as String?
            val fileName = getFileName(solsalixId, clipTimestamp)
            val currentDevice = localStorageClipViewModel.selectedClipLiveData.value
            var authorization: String? = null
            if (currentDevice != null) {
                authorization = localStorageClipViewModel.getCredential(currentDevice)
            }
            // Without a selected device or a stored credential, the authorization is an empty
            // string rather than null.
            if (authorization == null) {
                authorization = ""
            }
            val callback = FileSaveCallback(this, 27)
            val outputStream = arrayOfNulls<FileOutputStream>(1)
            val inputStream = arrayOfNulls<InputStream>(1)
            val thread = Thread(LegacyDownloadTask(url, authorization, inputStream, outputStream, context, fileName, callback))
            manager.thread = thread
            thread.start()
        } else {
            // The URL is null when both id and the clip path are null; token stays "" when no
            // device or credential is available. The result goes to DownloadUrlCallback 11.
            val manager = DownloadManager.getInstance()
            val url = id ?: localStorageClipViewModel.clipPathLiveData.value as String?
            val currentDevice = localStorageClipViewModel.selectedClipLiveData.value
            if (currentDevice != null) {
                val deviceToken = localStorageClipViewModel.getCredential(currentDevice)
                if (deviceToken != null) {
                    token = deviceToken
                }
            }
            manager.download(url, false, token, DownloadUrlCallback(this, 11))
        }
    }

    /**
     * Builds a two-page pager dialog from parallel lists, where index i of each list belongs to
     * page i; both pages share the same title. A null positiveAction is still wrapped by
     * ActionWrapper 10. The cast throws ClassCastException unless the host is MainActivity.
     */
    fun showContinuousRecordingTutorial(positiveAction: (() -> Unit)?) {
        val descriptions = arrayListOf<Any?>(getString(2131757209), getString(2131757212))
        val images = arrayListOf<Any?>(2131231194, 2131231195)
        val titles = arrayListOf<Any?>(getString(2131755779), getString(2131755779))
        val buttonTexts = arrayListOf<Any?>(getString(2131755486), getString(2131756220))
        val host = dialogController
        val nextText = getString(2131755486)
        val button = PositiveButton(ActionWrapper(10, positiveAction), nextText)
        val condition = ViewPagerDialogCondition(titles, descriptions, images, buttonTexts, button, true, false)
        (host as MainActivity).showDialog(condition)
    }

    /**
     * The default title and message come from the PLAYBACK_NO_CLIP_SD code and are evaluated on
     * each call that omits them. Loading and the overlay are hidden first so the dialog does not
     * sit above a spinner; OK runs action through ActionWrapper 11.
     */
    fun showErrorMessage(
        title: String? = getErrorTitle(SolsalixError.PLAYBACK_NO_CLIP_SD.code),
        message: String? = getErrorMessage(null, SolsalixError.PLAYBACK_NO_CLIP_SD.code),
        action: () -> Unit = {}
    ) {
        exoPlayerController.hideLoading()
        AppUtils.hideView(viewBinding.overlay)
        val host = dialogController
        val okText = getString(2131757169)
        val button = PositiveButton(ActionWrapper(11, action), okText)
        val condition = DialogCondition(title, message, button)
        (host as MainActivity).showDialog(condition)
    }

    /**
     * The loading indicator always appears, but the overlay only for SD_EVENT and HDD_EVENT;
     * SD_CONTINUE and a null type show the spinner alone.
     */
    fun onBuffering() {
        exoPlayerController.showLoading()
        if (localStorageClipViewModel.clipsLiveData.value == RecordingEventType.SD_EVENT ||
            localStorageClipViewModel.clipsLiveData.value == RecordingEventType.HDD_EVENT
        ) {
            AppUtils.showView(viewBinding.overlay)
        }
    }

    /**
     * Clears the downloading flag and stops any pending remote recording before choosing a path.
     * No selected clip shows the default no-clip error, an offline clip shows its own error, gen 1
     * goes through the clip path, and other generations start a remote playback.
     */
    fun fetchSelectedClip() {
        localStorageClipViewModel.isDownloading = false
        commitPendingSeek()
        if (localStorageClipViewModel.selectedClipLiveData.value != null) {
            if (localStorageClipViewModel.selectedClipLiveData.value?.isOnline == true) {
                if (localStorageClipViewModel.selectedClipLiveData.value!!.gen == 1) {
                    // Gen 1 plays from the clip path, set here to the selected clip's address or ""
                    // when none is selected. Its observer carries on from there.
                    localStorageClipViewModel.clipPathLiveData.value =
                        localStorageClipViewModel.clips.value?.firstOrNull { it.isSelected }?.clipId ?: ""
                } else {
                    exoPlayerController.showLoading()
                    AppUtils.showView(viewBinding.overlay)
                    // Any type other than HDD_EVENT, including SD_CONTINUE and null, is requested
                    // as SD_EVENT.
                    val eventType = if (localStorageClipViewModel.clipsLiveData.value != RecordingEventType.HDD_EVENT) {
                        RecordingEventType.SD_EVENT
                    } else {
                        RecordingEventType.HDD_EVENT
                    }
                    val viewModel = sharedDeviceViewModel
                    val device = localStorageClipViewModel.selectedClipLiveData.value
                    if (device != null) {
                        // PlayerCallbacks receives the outcome; onStreamReady is the method that
                        // hands a ready stream to the UI thread.
                        viewModel.startPlayback(device, eventType, clipTimestamp, PlayerCallbacks(this))
                    }
                }
            } else {
                val title = getString(2131756919)
                val message = getString(2131757638)
                showErrorMessage(title, message)
            }
        } else {
            showErrorMessage()
        }
    }

    /**
     * Once an error is on screen, later errors are ignored so only one dialog appears. NO_CLIP
     * uses the defaults, MAX_VIEWERS its own code, and null or any other type PLAYBACK_FAILED; the
     * player is then put through applyPlayerState(1).
     */
    fun onPlaybackError(errorType: PlaybackErrorType?) {
        if (exoPlayerController.isErrorShown()) {
            return
        }
        exoPlayerController.hideLoading()
        AppUtils.hideView(viewBinding.overlay)
        when (errorType) {
            PlaybackErrorType.NO_CLIP -> showErrorMessage()
            PlaybackErrorType.MAX_VIEWERS -> {
                val error = SolsalixError.PLAYBACK_MAX_VIEWERS
                showErrorMessage(getErrorTitle(error.code), getErrorMessage(null, error.code))
            }
            else -> {
                val error = SolsalixError.PLAYBACK_FAILED
                showErrorMessage(getErrorTitle(error.code), getErrorMessage(null, error.code))
            }
        }
        applyPlayerState(1)
    }

    /**
     * Used by onDestroy, onPause and onPauseHook; the stop comes before the remote recording is
     * released.
     */
    fun resetPlaybackState() {
        exoPlayerController.stop()
        commitPendingSeek()
    }

    /**
     * A null id returns at once. A non-empty id with continuous recording enabled is stopped on
     * the device, with SD_EVENT as the type when none is set, and then cleared. Without a selected
     * device the method returns before clearing, so the id stays pending.
     */
    fun commitPendingSeek() {
        val pendingId = pendingRecordingId ?: return
        if (isContinueRecordingEnabled && pendingId.isNotEmpty()) {
            val viewModel = sharedDeviceViewModel
            val device = localStorageClipViewModel.selectedClipLiveData.value ?: return
            val eventType = localStorageClipViewModel.clipsLiveData.value ?: RecordingEventType.SD_EVENT
            viewModel.stopPlayback(device, pendingId, eventType)
        }
        pendingRecordingId = null
    }

    /**
     * Switches the host to the Device tab, hides the time text and clears the clip list so its
     * observer sees null, then requests the HDD or SD clip list for the selected date or the
     * current time. A null event type goes the SD route.
     */
    fun refreshClipList() {
        val host = activityHost
        val tab = NavigationTab.Device
        (host as MainActivity).selectTab(tab)
        AppUtils.hideView(viewBinding.timeText)
        localStorageClipViewModel.clips.value = null
        when (localStorageClipViewModel.clipsLiveData.value) {
            RecordingEventType.HDD_EVENT -> {
                val viewModel = sharedDeviceViewModel
                val device = localStorageClipViewModel.selectedClipLiveData.value
                val date = localStorageClipViewModel.selectedDateLiveData.value
                viewModel.getHddClips(device, date?.time ?: Clock.now(), ClipListCallback(this, 0))
            }
            else -> {
                val viewModel = sharedDeviceViewModel
                val device = localStorageClipViewModel.selectedClipLiveData.value
                val date = localStorageClipViewModel.selectedDateLiveData.value
                viewModel.getSdClips(device, date?.time ?: Clock.now(), ClipListCallback(this, 1))
            }
        }
    }

    /**
     * 0 is PERMISSION_GRANTED, so the flag is set only when write permission is missing and no
     * local copy exists. The permission is then requested with code 256, and CalendarAction 13
     * runs from the result callback.
     */
    fun startDownload() {
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0 &&
            !isClipDownloaded()
        ) {
            needsStoragePermission = true
        }
        val action = CalendarAction(this, 13)
        val permissions = ArrayList<String>()
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
        checkPermissions(permissions, 256, PermissionResultCallback(0, action))
    }

    /** The clip list callback's names: play the selected clip, toggle playback. */
    fun playSelectedClip() = fetchSelectedClip()

    fun togglePlayback() = togglePlayPause()

    /** The activity (its progress overlay), under the name the clip list refresh shows progress through. */
    val activityHost get() = dialogController

    /** The host that shows progress, under the name the clip list callback hides it through. */
    fun getProgressController() = dialogController

    /**
     * Playing pauses and publishes false. Otherwise play is marked as requested; a non-idle player
     * simply resumes, while an idle one sets nextAction to 5 and reloads. Outside continuous mode
     * a completed or playing player fetches the clip again and any other idle state retries. In
     * continuous mode it seeks from the picker value.
     */
    fun togglePlayPause() {
        if (!exoPlayerController.isIdle() && exoPlayerController.isPlaying()) {
            localStorageClipViewModel.playingLiveData.value = false
            exoPlayerController.pause()
        } else {
            localStorageClipViewModel.isPlayRequested = true
            if (exoPlayerController.isIdle()) {
                exoPlayerController.nextAction = 5
                if (localStorageClipViewModel.clipsLiveData.value != RecordingEventType.SD_CONTINUE) {
                    if (exoPlayerController.isCompleted()) {
                        fetchSelectedClip()
                    } else if (!exoPlayerController.isPlaying()) {
                        exoPlayerController.retry()
                    } else {
                        fetchSelectedClip()
                    }
                } else if (isSeekEnabled) {
                    // Continue with the next minute after the previous one has ended
                    seekToTimestamp(viewBinding.pickerView.value + 59)
                } else {
                    seekToTimestamp(viewBinding.pickerView.value)
                }
            } else {
                exoPlayerController.play()
            }
        }
    }

    /**
     * Inflates the layout and looks each required child up in turn. missingId always holds the id
     * being searched, so the first absent view is named by its resource name in the
     * NullPointerException. Four of the lookups are only checked and never passed to the binding,
     * and the root must be a RelativeLayout or the cast throws.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): RecordingPlaybackBinding {
        val rootView = inflater.inflate(2131493023, container, false)
        var missingId = 2131296361
        run {
            val header = ViewBindings.findChildViewById<View>(rootView, 2131296361) ?: return@run
            missingId = 2131296362
            val divider = ViewBindings.findChildViewById<View>(rootView, 2131296362) ?: return@run
            missingId = 2131296404
            val ivContinuousRecording = ViewBindings.findChildViewById<ImageView>(rootView, 2131296404) ?: return@run
            missingId = 2131296406
            val ivCalendar = ViewBindings.findChildViewById<ImageView>(rootView, 2131296406) ?: return@run
            missingId = 2131296412
            val ivSlideShow = ViewBindings.findChildViewById<ImageView>(rootView, 2131296412) ?: return@run
            missingId = 2131296421
            val ivContinuousRecordingSwitch = ViewBindings.findChildViewById<ImageView>(rootView, 2131296421) ?: return@run
            missingId = 2131296449
            val ivCloseClip = ViewBindings.findChildViewById<ImageView>(rootView, 2131296449) ?: return@run
            missingId = 2131296469
            val ivDownloadClip = ViewBindings.findChildViewById<ImageView>(rootView, 2131296469) ?: return@run
            missingId = 2131296484
            val ivMute = ViewBindings.findChildViewById<ImageView>(rootView, 2131296484) ?: return@run
            missingId = 2131296511
            val ivResizeMode = ViewBindings.findChildViewById<ImageView>(rootView, 2131296511) ?: return@run
            missingId = 2131296594
            val clControls = ViewBindings.findChildViewById<ConstraintLayout>(rootView, 2131296594) ?: return@run
            missingId = 2131297167
            val ivSettings = ViewBindings.findChildViewById<ImageView>(rootView, 2131297167) ?: return@run
            missingId = 2131297365
            ViewBindings.findChildViewById<LinearLayout>(rootView, 2131297365) ?: return@run
            missingId = 2131297400
            ViewBindings.findChildViewById<ConstraintLayout>(rootView, 2131297400) ?: return@run
            missingId = 2131297483
            ViewBindings.findChildViewById<LinearLayout>(rootView, 2131297483) ?: return@run
            missingId = 2131297909
            val rvContinuesRecording =
                ViewBindings.findChildViewById<ContinuesRecordingPickerView>(rootView, 2131297909) ?: return@run
            missingId = 2131297913
            val rvClips = ViewBindings.findChildViewById<RecyclerView>(rootView, 2131297913) ?: return@run
            missingId = 2131298013
            val swipeRefresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(rootView, 2131298013) ?: return@run
            missingId = 2131298375
            val tvDate = ViewBindings.findChildViewById<TextView>(rootView, 2131298375) ?: return@run
            missingId = 2131298491
            val tvNoClip = ViewBindings.findChildViewById<TextView>(rootView, 2131298491) ?: return@run
            missingId = 2131298589
            val tvTitle = ViewBindings.findChildViewById<TextView>(rootView, 2131298589) ?: return@run
            missingId = 2131298618
            val tvTime = ViewBindings.findChildViewById<TextView>(rootView, 2131298618) ?: return@run
            missingId = 2131298768
            val viewLoading = ViewBindings.findChildViewById<View>(rootView, 2131298768) ?: return@run
            missingId = 2131298770
            val ivLoading = ViewBindings.findChildViewById<ImageView>(rootView, 2131298770) ?: return@run
            missingId = 2131298784
            val videoView = ViewBindings.findChildViewById<SimpleExoPlayerView>(rootView, 2131298784) ?: return@run
            missingId = 2131298795
            ViewBindings.findChildViewById<View>(rootView, 2131298795) ?: return@run
            return RecordingPlaybackBinding(
                rootView as RelativeLayout,
                header,
                divider,
                ivContinuousRecording,
                ivCalendar,
                ivSlideShow,
                ivContinuousRecordingSwitch,
                ivCloseClip,
                ivDownloadClip,
                ivMute,
                ivResizeMode,
                clControls,
                ivSettings,
                rvContinuesRecording,
                rvClips,
                swipeRefresh,
                tvDate,
                tvNoClip,
                tvTitle,
                tvTime,
                viewLoading,
                ivLoading,
                videoView
            )
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * At or below 0, the player volume counts as muted and the saved volume is restored, truncated to an
     * Int. Any other value mutes by setting 0.
     */
    fun updateMuteState() {
        if (viewBinding.playerView.player.volume <= 0.0f) {
            val viewModel = localStorageClipViewModel
            // The float volume is truncated: 1.0f restores 1, while 0.5f becomes 0 and leaves the
            // sound muted.
            viewModel.volumeLevel.value = viewModel.volume.toInt()
        } else {
            val viewModel = localStorageClipViewModel
            viewModel.volumeLevel.value = 0
        }
    }

    fun applyPlayerState(state: Int) {
        // 1 idle, 2 buffering, 3 ready, 4 ended
        val isBuffering = state == 2
        // In SD_CONTINUE any orientation other than 0 (0 is landscape, set by
        // onConfigurationChanged) hides the controller's own controls and shows the player
        // controller instead. The second argument is true for every state except buffering and
        // idle.
        if (localStorageClipViewModel.clipsLiveData.value == RecordingEventType.SD_CONTINUE) {
            val orientation = localStorageClipViewModel.orientation.value
            if (orientation == null || orientation != 0) {
                exoPlayerController.updateControls(false, !isBuffering && state != 1)
                val videoView = viewBinding.playerView
                videoView.showController()
            } else {
                exoPlayerController.updateControls(true, !isBuffering && state != 1)
            }
        } else {
            val show: Boolean
            // Outside continuous mode, ready and ended always show controls; any other state shows
            // them only in landscape. Example: state 2 in portrait passes false, false.
            if (state != 3 && state != 4) {
                val orientation = localStorageClipViewModel.orientation.value
                show = !(orientation == null || orientation != 0)
            } else {
                show = true
            }
            exoPlayerController.updateControls(show, !isBuffering && state != 1)
        }
        // The spinner appears while buffering and, together with the overlay, goes away once
        // ready; idle and ended leave both as they are.
        if (state != 2) {
            if (state == 3) {
                exoPlayerController.hideLoading()
                AppUtils.hideView(viewBinding.overlay)
            }
        } else {
            exoPlayerController.showLoading()
        }
        if (isBuffering) {
            exoPlayerController.nextAction = 5
        }
        // With an error showing, the fullscreen button is re-enabled and the player view is hidden
        // unless playback had completed.
        if (exoPlayerController.isErrorShown()) {
            viewBinding.fullscreenButton.isEnabled = true
            if (!exoPlayerController.isCompleted()) {
                AppUtils.hideView(viewBinding.playerView)
            }
        } else {
            AppUtils.showView(viewBinding.playerView)
        }
        // The replay view appears only when idle and not in landscape; every other combination
        // hides it.
        if (state == 1) {
            val orientation = localStorageClipViewModel.orientation.value
            if (orientation == null || orientation != 0) {
                exoPlayerController.replayView.visibility = View.VISIBLE
            } else {
                exoPlayerController.replayView.visibility = View.GONE
            }
        } else {
            exoPlayerController.replayView.visibility = View.GONE
        }
        setControlsVisible(state == 3 || state == 4)
        exoPlayerController.setControlsEnabled(state == 3 || state == 4)
        // Published last so observers of playingLiveData see the controller's state after all of
        // the changes above.
        localStorageClipViewModel.playingLiveData.value = !exoPlayerController.isIdle() && exoPlayerController.isPlaying()
    }

    fun onControlsShown() {
        // The action is posted through runOnUiThread, so it reaches the views on the UI thread
        // whichever thread the controller calls from.
        runOnUiThread { CalendarAction(this, 3)() }
    }

    fun onControlsHidden() {
        runOnUiThread { CalendarAction(this, 4)() }
    }

    fun onProgress(position: Long) {
        // Only continuous playback after a seek moves the timelines; both pickers, with
        // notification, become seekTime plus position. Example: seekTime 3600 and position 25 give
        // 3625.
        if (localStorageClipViewModel.clipsLiveData.value == RecordingEventType.SD_CONTINUE &&
            localStorageClipViewModel.seekTime != 0L
        ) {
            val picker = viewBinding.pickerView
            picker.setValueAndNotify(true, localStorageClipViewModel.seekTime + position)
            val playerPicker = exoPlayerController.recordingPicker
            playerPicker.setValueAndNotify(true, localStorageClipViewModel.seekTime + position)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result for request 2547 while playing stops the player and publishes false before the
        // normal handling.
        if (2547 == requestCode && !exoPlayerController.isIdle() && exoPlayerController.isPlaying()) {
            localStorageClipViewModel.playingLiveData.value = false
            exoPlayerController.stop()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Asks for the device named by key_mac, key_uid and key_idx, then chooses the event type:
     * key_is_hdd gives HDD_EVENT; a device set to ContinueRecording with an SD stream gives
     * SD_CONTINUE; anything else gives SD_EVENT. The choice reads selectedClipLiveData as it
     * stands right after the load request.
     */
    override fun onCreateViewHook() {
        val args = arguments
        var name = ""
        if (args != null) {
            sharedDeviceViewModel.loadDevice(
                args.getString("key_mac", ""),
                args.getInt("key_uid"),
                args.getInt("key_idx"),
                PlaybackCallback(this, 0)
            )
        }
        isHddEvent = arguments?.getBoolean("key_is_hdd") ?: false
        val eventTypeData = localStorageClipViewModel.clipsLiveData
        val eventType: RecordingEventType
        if (arguments?.getBoolean("key_is_hdd") == true) {
            eventType = RecordingEventType.HDD_EVENT
        } else {
            val continueRecording = localStorageClipViewModel.selectedClipLiveData.value?.setting?.continueRecording
            if (continueRecording == Setting.ContinueRecordingType.ContinueRecording) {
                if (localStorageClipViewModel.selectedClipLiveData.value?.streamType == UiDevice.StreamType.SD) {
                    eventType = RecordingEventType.SD_CONTINUE
                } else {
                    eventType = RecordingEventType.SD_EVENT
                }
            } else {
                eventType = RecordingEventType.SD_EVENT
            }
        }
        eventTypeData.value = eventType
        solsalixId = arguments?.getString("key_mac", "") ?: ""
        arguments?.getInt("key_uid")
        // The device name falls back to "" when there is no selected device or it has no name.
        val device = localStorageClipViewModel.selectedClipLiveData.value
        if (device != null) {
            val deviceNameValue = device.name
            if (deviceNameValue != null) {
                name = deviceNameValue
            }
        }
        deviceName = name
    }

    /**
     * Each observer is a PlaybackCallback with its own number and uses this fragment as the
     * lifecycle owner, so updates stop when it is no longer active.
     */
    override fun setupViews() {
        AppUtils.observeLiveData(localStorageClipViewModel.timelineClips, this, PlaybackCallback(this, 3))
        AppUtils.observeLiveData(localStorageClipViewModel.playingLiveData, this, PlaybackCallback(this, 4))
        AppUtils.observeLiveData(localStorageClipViewModel.orientation, this, PlaybackCallback(this, 5))
        AppUtils.observeLiveData(localStorageClipViewModel.volumeLevel, this, PlaybackCallback(this, 6))
        AppUtils.observeLiveData(localStorageClipViewModel.clipPathLiveData, this, PlaybackCallback(this, 7))
        AppUtils.observeLiveData(localStorageClipViewModel.clipUrlLiveData, this, PlaybackCallback(this, 8))
        AppUtils.observeLiveData(localStorageClipViewModel.destroyViewEvent, this, PlaybackCallback(this, 10))
        AppUtils.observeLiveData(localStorageClipViewModel.reloadEvent, this, PlaybackCallback(this, 11))
        AppUtils.observeLiveData(localStorageClipViewModel.clipsLiveData, this, PlaybackCallback(this, 13))
        AppUtils.observeLiveData(localStorageClipViewModel.selectedDateLiveData, this, PlaybackCallback(this, 1))
        AppUtils.observeLiveData(localStorageClipViewModel.clips, this, PlaybackCallback(this, 2))
    }

    /**
     * The stream URL, live flag and authorization are handed to StreamStartAction and run on the
     * UI thread.
     */
    fun onStreamReady(url: String, authorization: String, isLive: Boolean) {
        runOnUiThread(StreamStartAction(this, url, isLive, authorization))
    }

    override fun setupListeners() {
        val binding = viewBinding
        val pvBinding = viewBinding
        // A new controller replaces the one built at construction; it gets the player view, this
        // fragment as listener, and deviceName, which onCreateViewHook must have set first.
        val controller = PlayerController(context, Handler())
        exoPlayerController = controller
        val videoView = pvBinding.playerView
        controller.playerView = videoView
        controller.listener = this
        controller.setup(this, deviceName)
        exoPlayerController.setIsShowFullscreen(false)
        exoPlayerController.isContinuousMode = false
        videoView.showController()
        videoView.setUseController(true)
        videoView.setResizeMode(2)
        videoView.viewTreeObserver.addOnGlobalLayoutListener(PlayerLayoutListener(pvBinding, 1))
        setControlsVisible(false)
        // Both mute icons follow the current media volume: at or below 0 the muted image,
        // otherwise the other one.
        val iconRes = if (AppUtils.getMediaVolume(this) <= 0) 2131231087 else 2131231088
        pvBinding.shareButton.setImageResource(iconRes)
        exoPlayerController.muteButton?.setImageResource(
            if (AppUtils.getMediaVolume(this) <= 0) 2131230917 else 2131230918
        )
        // Both pickers start on today, ranging from start of day to end of day minus pageSize, in
        // seconds, and are placed at that maximum.
        val endOfDay = TimeUtils.endOfDay(System.currentTimeMillis())
        val divisor = 1000L
        val maxTime = endOfDay / divisor - localStorageClipViewModel.pageSize
        val picker = binding.pickerView
        picker.maxValue = maxTime
        picker.minValue = TimeUtils.startOfDay(System.currentTimeMillis()) / divisor
        picker.setValueAndNotify(true, maxTime)
        exoPlayerController.recordingPicker.maxValue = maxTime
        exoPlayerController.recordingPicker.minValue = TimeUtils.startOfDay(System.currentTimeMillis()) / divisor
        val playerPicker = exoPlayerController.recordingPicker
        playerPicker.setValueAndNotify(true, maxTime)
        val visible = localStorageClipViewModel.selectedClipLiveData.value?.feature?.contains(Feature.CONTINUE_RECORDING) == true
        val ivContinuousRecording = binding.backButton
        AppUtils.setViewVisible(ivContinuousRecording, visible)
        val switchVisible = localStorageClipViewModel.selectedClipLiveData.value?.feature?.contains(Feature.CONTINUE_RECORDING) == true
        val ivContinuousRecordingSwitch = binding.muteButton
        AppUtils.setViewVisible(ivContinuousRecordingSwitch, switchVisible)
        // Every button click is debounced to 500 ms and routed to a PlaybackCallback with its own
        // number.
        AppUtils.setDebouncedClick(binding.fullscreenButton, 500L, PlaybackCallback(this, 21))
        AppUtils.setDebouncedClick(binding.shareButton, 500L, PlaybackCallback(this, 22))
        AppUtils.setDebouncedClick(binding.closeButton, 500L, PlaybackCallback(this, 23))
        AppUtils.setDebouncedClick(binding.pauseButton, 500L, PlaybackCallback(this, 24))
        AppUtils.setDebouncedClick(binding.downloadButton, 500L, PlaybackCallback(this, 25))
        // Saved before any rotation so onConfigurationChanged can restore the portrait layout and
        // copy it for landscape.
        defaultPlayerLayoutParams = binding.playerView.layoutParams as ConstraintLayout.LayoutParams
        // Enabled in onResumeHook and disabled in onPauseHook and onDestroy.
        orientationListener = OrientationController(this, requireContext(), 3)
        val clipList = binding.recyclerView
        clipList.layoutManager = LinearLayoutManager(context)
        clipList.adapter = clipAdapter
        clipList.addOnScrollListener(ClipListListener(this, binding, 3))
        exoPlayerController.recordingPicker.setOnScrollDoneListener(PlaybackCallback(this, 26))
        // Each picker has three listeners: when scrolling ends, when its value changes, and while
        // it scrolls.
        exoPlayerController.recordingPicker.setValueChangeListener(SeekTimeLambda(2, this, binding))
        exoPlayerController.recordingPicker.setOnScrollingListener(PlaybackCallback(this, 14))
        picker.setOnScrollDoneListener(PlaybackCallback(this, 15))
        picker.setValueChangeListener(SeekTimeLambda(0, this, binding))
        picker.setOnScrollingListener(SeekTimeLambda(1, this, binding))
        AppUtils.setDebouncedClick(binding.titleText, 500L, PlaybackCallback(this, 16))
        AppUtils.setDebouncedClick(binding.playButton, 500L, PlaybackCallback(this, 17))
        AppUtils.setDebouncedClick(ivContinuousRecordingSwitch, 500L, PlaybackCallback(this, 18))
        AppUtils.setDebouncedClick(ivContinuousRecording, 500L, PlaybackCallback(this, 19))
        AppUtils.setDebouncedClick(binding.thumbnail, 500L, PlaybackCallback(this, 20))
        // Pull-to-refresh goes to RefreshListener 17.
        binding.refreshLayout.setOnRefreshListener(RefreshListener(this, 17))
    }

    /**
     * Stops playback and the pending remote recording, releases the player and turns off
     * orientation sensing before the base class tears down.
     */
    override fun onDestroy() {
        resetPlaybackState()
        exoPlayerController.release()
        orientationListener?.disable()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Locks portrait (1) before asking the parent ContainerFragment to close this child; a
        // null parent does nothing, while any other parent type fails the cast.
        activity?.requestedOrientation = 1
        (parentFragment as ContainerFragment?)?.closeChild()
    }

    /**
     * Hidden fragments ignore rotation. The orientation LiveData uses its own values: 1 for
     * portrait and 0 for landscape, which applyPlayerState compares against.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isHidden) {
            val orientation = newConfig.orientation
            // Portrait (1) turns continuous mode off, shows the status bar (WindowInsetsController
            // on API 30+, clearing FLAG_FULLSCREEN, 1024, below) and restores the saved layout
            // params.
            if (orientation == 1) {
                exoPlayerController.isContinuousMode = false
                localStorageClipViewModel.orientation.value = 1
                if (Build.VERSION.SDK_INT >= 30) {
                    val controller = activity?.window?.decorView?.windowInsetsController
                    controller!!.show(WindowInsets.Type.statusBars())
                } else {
                    activity?.window?.clearFlags(1024)
                }
                viewBinding.playerView.layoutParams = defaultPlayerLayoutParams
            } else if (orientation == 2) {
                exoPlayerController.isContinuousMode =
                    localStorageClipViewModel.clipsLiveData.value == RecordingEventType.SD_CONTINUE
                if (Build.VERSION.SDK_INT >= 30) {
                    val controller = activity?.window?.decorView?.windowInsetsController
                    controller!!.hide(WindowInsets.Type.statusBars())
                } else {
                    activity?.window?.setFlags(1024, 1024)
                }
                localStorageClipViewModel.orientation.value = 0
                // The landscape params copy the portrait ones, pin the top to the parent (0), drop
                // the margin, unset topToBottom (-1), remove the aspect ratio and use MATCH_PARENT
                // (-1) for both sizes.
                val landscapeParams = ConstraintLayout.LayoutParams(defaultPlayerLayoutParams)
                landscapeParams.topToTop = 0
                landscapeParams.topMargin = 0
                landscapeParams.topToBottom = -1
                landscapeParams.dimensionRatio = null
                landscapeParams.width = -1
                landscapeParams.height = -1
                viewBinding.playerView.layoutParams = landscapeParams
            }
        }
    }

    fun onMuteClicked() {
        updateMuteState()
    }

    /**
     * While a storage permission request is in flight, the player is only paused so the remote
     * session survives; otherwise playback and the pending recording are stopped. The clip is
     * cleared either way.
     */
    override fun onPause() {
        if (!needsStoragePermission) {
            resetPlaybackState()
        } else {
            exoPlayerController.pause()
        }
        exoPlayerController.clearClip()
        super.onPause()
    }

    /**
     * resetPlaybackState also runs in onPause; the second call finds pendingRecordingId already
     * null and only stops the player again.
     */
    override fun onPauseHook() {
        orientationListener?.disable()
        localStorageClipViewModel.progressTimer.cancel()
        resetPlaybackState()
        exoPlayerController.hideLoading()
        AppUtils.hideView(viewBinding.overlay)
        hideKeyboard()
    }

    override fun onCloseClicked() {
        activity?.requestedOrientation = 1
    }

    /**
     * Called from onResume after the base class has resumed.
     */
    fun onResumeHook() {
        orientationListener?.enable()
    }

    /**
     * Requests the same permission with the same code as startDownload but runs CalendarAction 14,
     * and leaves needsStoragePermission untouched.
     */
    fun onSaveClicked() {
        val action = CalendarAction(this, 14)
        val permissions = ArrayList<String>()
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
        checkPermissions(permissions, 256, PermissionResultCallback(0, action))
    }

    /**
     * Ignored while an error is showing. Otherwise the controller is set to state 4, and in
     * SD_CONTINUE the next play press continues from the picker, while a dialog offers
     * CalendarAction 5 or a plain close button.
     */
    override fun onPlaybackEnded() {
        if (exoPlayerController.isErrorShown()) {
            return
        }
        exoPlayerController.setState(4)
        if (localStorageClipViewModel.clipsLiveData.value == RecordingEventType.SD_CONTINUE) {
            isSeekEnabled = true
            val host = dialogController
            val title = getString(2131757421)
            val message = getString(2131757210)
            val settingsText = getString(2131757162)
            val settingsAction = CalendarAction(this, 5)
            val positiveButton = PositiveButton({ settingsAction() }, settingsText)
            val closeText = getString(2131755671)
            val negativeButton = NeutralButton(closeText)
            val condition = DialogCondition(
                title, message,
                right = positiveButton,
                left = negativeButton
            )
            (host as MainActivity).showDialog(condition)
        }
    }

    /**
     * A volume of exactly 0 is saved as 1.0f, so unmuting later through updateMuteState restores
     * an audible level.
     */
    override fun onPlaybackStarted() {
        val binding = viewBinding
        val viewModel = localStorageClipViewModel
        val videoView = binding.playerView
        viewModel.volume = if (videoView.player.volume == 0.0f) 1.0f else videoView.player.volume
        binding.closeButton.isEnabled = true
        binding.pauseButton.isEnabled = true
    }

    /** PlayerController's error codes: 7 no clip (404), 8 too many viewers (429), 3 any other failure. */
    override fun onPlaybackError(i: Int) = onPlaybackError(PlaybackErrorType.ofPlayerCode(i))

    /** PlayerController resets before each load, which buffers until the first frame. */
    override fun onPlayerReset() = onBuffering()

    /**
     * Positions reach the pickers only in continuous mode after a seek, as onProgress checks.
     */
    override fun onPositionChanged(j: Long) = onProgress(j)

    /** The player's own control row in this screen's order: mute, play/pause, download, save, close. */
    override fun onSkipBackClicked() = onMuteClicked()

    override fun onSkipForwardClicked() = onDownloadClicked()

    /**
     * Saving goes through the same write-permission request as a download.
     */
    override fun onSettingsClicked() = onSaveClicked()

    /**
     * The base class resumes before orientation sensing is enabled.
     */
    override fun onResume() {
        super.onResume()
        onResumeHook()
    }

    companion object {
        /** A finished download: the dialog shows the done state, then closes (updateDownloadDialog). */
        fun showRetryState(fragment: LocalStoragePlaybackFragment) = fragment.updateDownloadDialog()

        /** showErrorMessage in its default-argument call form (mask 4: the action keeps its default). */
        fun showErrorMessage(fragment: LocalStoragePlaybackFragment, title: String?, message: String?, mask: Int) =
            fragment.showErrorMessage(title, message)

        /** Requests thumbnails for the rows between the two positions, as the scroll listener asks once scrolling stops. */
        fun downloadClipRange(from: Int, to: Int, fragment: LocalStoragePlaybackFragment) = fragment.loadThumbnails(from, to)

        /**
         * A null key gives DETECT's ordinal. Otherwise the first EventType, in declaration order,
         * whose codes contain the key wins, and a key that no type lists also falls back to
         * DETECT.
         */
        fun toDetectModeOrdinal(modeKey: Int?): Int {
            if (modeKey == null) {
                return EventType.DETECT.ordinal
            }
            val eventType = EventType.values().firstOrNull { it.codes.contains(modeKey) }
            return (eventType ?: EventType.DETECT).ordinal
        }
    }
}

/** A listed clip's time, its events and its id (the video gen 1 plays), under the names this screen reads. */
private val SdRecordingInfo.time get() = timestamp
private val SdRecordingInfo.events get() = actions
private val SdRecordingInfo.clipId get() = videoPath

/** The storage screen PlayerFragment opens (with key_mac, key_uid, key_idx and key_is_hdd) is this player. */
typealias StorageFragment = LocalStoragePlaybackFragment
