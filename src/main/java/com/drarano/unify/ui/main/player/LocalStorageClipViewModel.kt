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
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class LocalStorageClipViewModel(val repository: Repository,
                                val imageManager: PhotoCache,
                                imageLoader: ThreeArgAdapter) : BaseViewModel() {
    val imageLoader: Callback3 = imageLoader
    val clipsLiveData = MutableLiveData<RecordingEventType>()
    val selectedClipLiveData = MutableLiveData<UiDevice?>()
    val dateLiveData = MutableLiveData<Any>()
    val selectedDateLiveData = MutableLiveData(Calendar.getInstance().getTime())
    val dayClips0: ValueTrackingLiveData<Any?> = ValueTrackingLiveData()
    val dayClips1: ValueTrackingLiveData<Any?> = ValueTrackingLiveData()
    val dayClips2: ValueTrackingLiveData<Any?> = ValueTrackingLiveData()
    val dayClips3: ValueTrackingLiveData<Any?> = ValueTrackingLiveData()
    val dayClips4: ValueTrackingLiveData<Any?> = ValueTrackingLiveData()
    val dayClips5: ValueTrackingLiveData<Any?> = ValueTrackingLiveData()
    val dayClips6: ValueTrackingLiveData<Any?> = ValueTrackingLiveData()
    /** The clip path DeviceLoginLambda stores in dayClips5, under the name the player reads it by. */
    val clipPathLiveData get() = dayClips5
    val compositeDisposable = DisposableBag()
    /** The clip being played (its id or url), the download's progress and the play state, as the player screen observes them. */
    val clipUrlLiveData = MutableLiveData<String?>()
    val downloadProgressLiveData = MutableLiveData<Int>()
    val playingLiveData = MutableLiveData<Boolean>()
    /** 0 portrait, 1 landscape, as the screen last requested. */
    val orientation = MutableLiveData<Int>()
    /** Start of the minute being played on the continuous timeline, in seconds. */
    var seekTime = 0L
    var isDownloading = false
    val refreshLiveData = MutableLiveData<Any>()
    val deleteLiveData = MutableLiveData<Any>()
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
        if (curDay.get(Calendar.DAY_OF_MONTH) != timeDay.get(Calendar.DAY_OF_MONTH)) {
            selectedDateLiveData.value = Date(time)
        }
    }

}
