package com.drarano.unify.ui.main.player

import app.functions.Callback3
import app.functions.OneArgFunction
import io.reactivex.rxjava3.core.Observable as EventStream
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as MainScheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable as DisposableBag
import androidx.lifecycle.MutableLiveData
import app.calendar.DateFormatProvider
import app.managemain.MultiHandler
import app.media.PhotoCache
import app.media.ValueTrackingLiveData
import app.ui.callbacks.DispatchingCallback
import app.viewmodel.ThreeArgAdapter
import app.automation2.RecordingEventType
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import app.liveview3.SdRecordingInfo
import io.reactivex.rxjava3.functions.Cancellable
import java.text.SimpleDateFormat
import timeline.TimelineEntry
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class LocalStorageClipViewModel(val repository: Repository,
                                val imageManager: PhotoCache,
                                imageLoader: ThreeArgAdapter) : BaseViewModel() {
    val imageLoader: Callback3 = imageLoader
    val clipsLiveData = MutableLiveData<RecordingEventType>()
    val selectedClipLiveData = MutableLiveData<UiDevice?>()
    val dateLiveData = MutableLiveData<List<SdRecordingInfo>?>()
    val selectedDateLiveData = MutableLiveData(Calendar.getInstance().getTime())
    val dayClips0: ValueTrackingLiveData<Any?> = ValueTrackingLiveData()
    val dayClips1: ValueTrackingLiveData<Any?> = ValueTrackingLiveData()
    val dayClips2: ValueTrackingLiveData<Any?> = ValueTrackingLiveData()
    val dayClips3: ValueTrackingLiveData<Any?> = ValueTrackingLiveData()
    val dayClips4: ValueTrackingLiveData<Any?> = ValueTrackingLiveData()
    val dayClips5: ValueTrackingLiveData<Any?> = ValueTrackingLiveData()
    val dayClips6: ValueTrackingLiveData<Any?> = ValueTrackingLiveData()
    /** The clip path DeviceLoginLambda stores in dayClips5 (a gen 1 clip its address), under the name the player reads it by. */
    val clipPathLiveData get() = dayClips5
    /** The clip's authorization that EventMerger kind 2 stores in dayClips6, under the name the player loads it by. */
    val clipUrlLiveData get() = dayClips6
    val compositeDisposable = DisposableBag()
    /** The download's progress reset and the play state, as the player screen sets and observes them. */
    val downloadProgressLiveData = MutableLiveData<Int>()
    val playingLiveData = MutableLiveData<Boolean>()
    /** 0 portrait, 1 landscape, as the screen last requested. */
    val orientation = MutableLiveData<Int>()
    /** Start of the minute being played on the continuous timeline, in seconds. */
    var seekTime = 0L
    var isDownloading = false
    val refreshLiveData = MutableLiveData<Any>()
    val deleteLiveData = MutableLiveData<Map<Long, TimelineEntry>?>()
    var playbackSpeed = 0f

    /** The player volume kept in playbackSpeed by onPlaybackStarted, under the name the local storage player uses. */
    var volume: Float
        get() = playbackSpeed
        set(value) {
            playbackSpeed = value
        }
    var lastRefreshTime = 0L
    var isPlaying = false
    var isSelectionMode = false
    var isLoading4 = false
    var startTime = 0L
    private val clipDisposable: Lazy<Any> = lazy(DateFormatProvider.dateFormat)
    val pageSize = 300
    private val maxClipMinutes = 15

    /** The continuous timeline's slot length, under the name the event merger keys ranges by. */
    val slotSeconds: Int get() = maxClipMinutes

    /** The clips on show (ClipFilterLambda posts the sorted SD recordings to dateLiveData). */
    val clips get() = dateLiveData

    /** The merged continuous timeline (EventMerger kind 1 posts it to deleteLiveData), keyed by second. */
    val timelineClips get() = deleteLiveData

    /** The days holding recordings, as the recording list query posts them and the calendar sheet lists them. */
    val clipDates = MutableLiveData<List<*>?>()
    val dateListData get() = clipDates

    /** The total the recording list query reports with its days. */
    var lastDate = 0L

    /** The calendar sheet's day format (yyyy / MM / dd), made once. */
    val dateFormat: SimpleDateFormat get() = clipDisposable.value as SimpleDateFormat

    /** The player volume level (PlaybackErrorLambda kind 1 stores it in dayClips1); 0 is muted. */
    val volumeLevel get() = dayClips1

    /** Whether a download runs (the progress dialog shows while true), and its progress in percent. */
    val downloadingLiveData get() = dayClips2
    val destroyViewEvent get() = downloadingLiveData
    val reloadEvent get() = dayClips3

    /** The flag the save-failed alert is shown by; its OK button clears it. */
    var isModalOpen: Boolean
        get() = isPlaying
        set(value) {
            isPlaying = value
        }

    /** Set when the user asks for playback, so the player starts once the clip is ready. */
    var isPlayRequested = false

    /** Stops the minute ticks loadClips starts. */
    val progressTimer: Cancellable get() = Cancellable { compositeDisposable.clear() }


    /**
     * The file name is solsaLixNo, uid, then "_" and uuid. For example "12", 3 and 99 give
     * "123_99".
     */
    fun checkDeviceAccess(device: UiDevice, uuid: Long): Boolean {
        val solsaLixNo = device.solsaLixNo
        val filename = "${device.solsaLixNo}${device.uid}_$uuid"
        val result = imageManager.hasFile(filename, solsaLixNo)
        return result
    }

    /**
     * Generation 1 devices use the device password. Every other generation value, including
     * unknown ones, uses the device token.
     */
    fun getCredential(device: UiDevice): String {
        val password = if (device.gen == 1) device.devicePassword else device.deviceToken
        return password ?: ""
    }

    /**
     * Each call starts another timer. The subscriber goes into compositeDisposable, so disposing
     * that bag stops its ticks.
     */
    fun loadClips(getTime: OneArgFunction?) {
        // Ticks once a minute; the subscriber itself is kept for disposal
        val subscriber = LambdaObserver<Any>(DispatchingCallback(
            this, 3, getTime), MultiHandler(7), Functions.EMPTY_ACTION, Functions.emptyConsumer())
        // The first tick comes after one minute, then one every minute. Results are delivered on
        // the main scheduler.
        EventStream.interval(1L, 1L, TimeUnit.MINUTES, Schedulers.computation()).observeOn(
            MainScheduler.mainThread()).subscribe(subscriber)
        compositeDisposable.add(subscriber)
    }


    fun updateSelectedDate(time: Long) {
        // A zero time leaves the selected date unchanged.
        if (time == 0L) {
            return
        }
        // With no selected date, the current time is the reference.
        val curTime = selectedDateLiveData.value?.time ?: System.currentTimeMillis()
        val curDay = Calendar.getInstance()
        curDay.timeInMillis = curTime
        val timeDay = Calendar.getInstance()
        timeDay.timeInMillis = time
        if (curDay.get(Calendar.YEAR) != timeDay.get(Calendar.YEAR) ||
            curDay.get(Calendar.DAY_OF_YEAR) != timeDay.get(Calendar.DAY_OF_YEAR)) {
            selectedDateLiveData.value = Date(time)
        }
    }

}
