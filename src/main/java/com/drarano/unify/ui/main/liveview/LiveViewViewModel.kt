/*
 * Holds the live-view screen's state for one selected device. It creates and destroys the player
 * through the injected LiveViewManager, keeps mute, recording and device-status values in LiveData
 * for the screen to observe, and hands snapshots to the PhotoCache. Most methods read
 * selectedDevice first and skip their device work while it is null. liveViewControl is shared by
 * createPlayer, the mute, snapshot and view methods and stopLiveView. stopLiveView saves a last
 * frame, destroys the player and then resets the recording state. Many properties are aliases that
 * return the same LiveData objects under other names.
 */
package com.drarano.unify.ui.main.liveview

import app.liveview2.LiveViewControl
import app.liveview2.LiveViewManager
import app.liveview2.LiveViewPlayer2
import app.liveview2.LiveViewCallbacks
import app.liveview2.VideoResolution
import app.liveview3.DeviceStatus
import app.liveview3.LiveViewCountdown
import app.media.PhotoCache
import app.media.ValueTrackingLiveData
import app.viewmodel.NoArgActionRef
import app.viewmodel.OneArgActionRef
import app.viewmodel.SubscriptionActionFunction
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import android.app.Activity
import android.hardware.SensorEvent
import android.os.Handler
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.model.Photo
import com.drarano.uaprepository.uploadPhoto
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Status
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import java.io.File

class LiveViewViewModel(
    val repository: Repository,
    private val liveViewController: LiveViewManager,
    val imageManager: PhotoCache,
    private val snapshotCallback: NoArgActionRef,
    private val onPhotoCallback: OneArgActionRef,
    private val audioCallback: SubscriptionActionFunction,
    val onSnapshotDone: OneArgActionRef,
    private val onRecordClick: OneArgActionRef,
    private val onCloseCallback: NoArgActionRef,
) : BaseViewModel() {

    /** The photo page callback, under the name the live view's button handler calls it by. */
    val onPhotoCallback2: OneArgActionRef get() = onPhotoCallback

    /**
     * Null until createPlayer runs with a device selected; every player call goes through ?. so it
     * is skipped while null.
     */
    var liveViewControl: LiveViewControl? = null
    /**
     * Only cancelled here, in resetState.
     */
    var timer: LiveViewCountdown? = null
    var sensorEvent: SensorEvent? = null
    var profileIndex: Int = 3

    /**
     * Replaced as a whole by updateStatusItems and also read as mainState and ptzEvent.
     */
    val statusItems = MutableLiveData<ArrayList<DeviceStatus>>()
    @JvmField
    val selectedDevice = MutableLiveData<UiDevice>()
    /**
     * Starts false from init. createPlayer sets it to its mute argument and toggleMute flips it,
     * so it holds the value last passed to setMuted.
     */
    val audioEnabled = MutableLiveData<Boolean>()
    val elapsedTime = MutableLiveData<String>()
    val recordingState = ValueTrackingLiveData<Boolean>()
    /**
     * Five aliases below return this same object, so a value set under one name reaches the
     * observers of all of them.
     */
    val pendingState = ValueTrackingLiveData<Boolean>()
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view model.
     */
    val handler = Handler()
    /**
     * Cleared together with recordingState by resetState.
     */
    val isRecording = MutableLiveData<Boolean>()

    // The screens and their handlers reach the same state under other names: the tilt-to-move
    // (game mode) flag, the device status list, the audio and SD-recording flags, the selected
    // device, the player and the preferences.
    val ptzHidden get() = pendingState
    val gameModeEnabled get() = pendingState
    val portraitFeatureEnabled get() = pendingState
    val controlsHidden get() = pendingState
    val controlLockedLive get() = pendingState
    val mainState get() = statusItems
    val ptzEvent get() = statusItems
    val statusEvent get() = audioEnabled
    /**
     * statusEvent and micPromptEnabled both return audioEnabled, the mute flag.
     */
    val micPromptEnabled get() = audioEnabled
    /**
     * Returns recordingState, which resetState sets false.
     */
    val talkEvent get() = recordingState
    // The recording countdown's end (LiveViewCountdown, after three minutes) sets it true: the page
    // stops the recording and plays on.
    val delayedEvent = ValueTrackingLiveData<Boolean>()
    val device get() = selectedDevice
    /**
     * Read afresh each time, so it is null before createPlayer.
     */
    val stream get() = liveViewControl
    val tutorialPrefs get() = repository
    val preferences get() = repository


    /**
     * toggleMute acts only on a non-null value, so this start value lets it work before any player
     * exists.
     */
    init {
        audioEnabled.value = false
    }

    /**
     * Stores mute in audioEnabled even with no device selected; then no player is made and the
     * current liveViewControl, possibly null, is returned. With a device, the new player replaces
     * liveViewControl and gets the same mute flag.
     */
    fun createPlayer(
        mute: Boolean,
        liveViewStatusCallback: LiveViewCallbacks
    ): LiveViewControl? {
        audioEnabled.value = mute
        val device = selectedDevice.value
        if (device != null) {
            liveViewControl = liveViewController.createPlayer(device, liveViewStatusCallback)
            liveViewControl?.setMuted(mute)
        }
        return liveViewControl
    }

    fun preferredResolution(): VideoResolution =
        if (repository.isMobileSupportH265()) VideoResolution.P1440 else VideoResolution.P720

    /**
     * This check and the two aliases below ask the repository with the device's solsaLixNo, uid
     * and idx, so all three always give the same answer.
     */
    fun isTwoWayAudioEnabled(device: UiDevice): Boolean =
        repository.isFullDuplexTwoWayEnable(device.solsaLixNo, device.uid, device.idx)

    fun isFullDuplexSupported(device: UiDevice): Boolean = isTwoWayAudioEnabled(device)

    fun isFullDuplexActive(device: UiDevice): Boolean = isTwoWayAudioEnabled(device)

    // The preset panels load their preset snapshots through these names.
    fun loadPresetImage(path: String?, preview: ImageView) = loadPreviewImage(path, preview)

    fun loadPresetIcon(path: String?, preview: ImageView) = loadPreviewImage(path, preview)

    /**
     * A null path, a path with no photo in the cache's photos map, or a photo with an empty URL
     * leaves the ImageView as it was.
     */
    fun loadPreviewImage(path: String?, preview: ImageView) {
        var previewUrl = ""
        path?.let { imagePath ->
            val photo: Photo? = imageManager.photos[imagePath]
            if (photo != null) {
                previewUrl = photo.url
            }
        }
        if (previewUrl.isNotEmpty()) {
            // Glide is given the application, so the load follows the application's lifecycle, not
            // the view's.
            Glide.with(imageManager.application)
                .load(previewUrl)
                .centerCrop()
                .into(preview)
        }
    }

    /**
     * The cache key is mac, uid and idx joined with no separator, the same key stopLiveView saves
     * under. The frame saved at stop therefore replaces a manual snapshot. snapshotCallback fires
     * even with no device selected.
     */
    fun takeSnapshot() {
        val device = selectedDevice.value
        if (device != null) {
            val path = device.mac + device.uid + device.idx
            val snapshot = liveViewControl?.getSnapshot(device.mac + device.uid + device.idx)

            imageManager.saveBitmapToDir(path, snapshot)
        }
        snapshotCallback.invoke()
    }

    /**
     * Does nothing while audioEnabled is null. Otherwise false becomes true and the player gets
     * setMuted(true).
     */
    fun toggleMute() {
        audioEnabled.value?.let { isOn ->
            audioEnabled.value = !isOn
            liveViewControl?.setMuted(!isOn)
        }
    }

    /**
     * Returns without calling callback when no device is selected. The upload runs on the IO
     * scheduler, and callback gets the photo URL, or null after an error, on the main thread. The
     * subscription is kept in disposables from BaseViewModel.
     */
    fun uploadPhoto(filePath: String, callback: (String?) -> Unit) {
        val device = selectedDevice.value ?: return
        val upload = repository
            .uploadPhoto("", "device", device.solsaLixNo, File(filePath))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val subscription = upload.subscribe({ photo -> callback(photo.url) }, { error ->
            error.printStackTrace()
            callback(null)
        })

        disposables.add(subscription)
    }

    // A saved preset snapshot is uploaded as the preset's photo.
    fun uploadPresetImage(filePath: String, callback: (String?) -> Unit) = uploadPhoto(filePath, callback)

    fun savePresetImage(filePath: String, callback: (String?) -> Unit) = uploadPhoto(filePath, callback)

    /**
     * Stores nothing with no device selected. For example, ordinal 3 for solsaLixNo "S1", uid "U"
     * and idx 0 stores 2 under "S1U0".
     */
    fun saveProfile(profile: VideoResolution) {
        val device = selectedDevice.value ?: return
        // Ordinals 1..7 map to stored profiles 0..6, anything else to -1
        val index = when (profile.ordinal) {
            1 -> 0
            2 -> 1
            3 -> 2
            4 -> 3
            5 -> 4
            6 -> 5
            7 -> 6
            else -> -1
        }

        // Profiles are stored per device under solsaLixNo, uid and idx joined with no separator.
        val selectedProfileKey = "${device.solsaLixNo}${device.uid}${device.idx}"
        repository.saveSelectedProfile(selectedProfileKey, index)
    }

    fun attachPlayerView(activity: Activity, container: FrameLayout) {
        liveViewControl?.attachView(activity, container)
    }

    /**
     * Spotlight is switched off only on a LiveViewPlayer2. The current frame is saved only if
     * getSnapshot returns a bitmap, and then the player goes to destroyPlayer. liveViewControl
     * still refers to that player until createPlayer replaces it. resetState runs even with no
     * player.
     */
    fun stopLiveView() {
        liveViewControl?.apply {
            if (this is LiveViewPlayer2) {
                setSpotlightMode(false)
            }
            selectedDevice.value?.let { device ->
                val snapshot = getSnapshot(device.mac + device.uid + device.idx)
                snapshot?.let { bitmap ->
                    imageManager.saveBitmapToDir(
                        device.mac + device.uid + device.idx,
                        bitmap
                    )
                }
            }

            liveViewController.destroyPlayer(this)
        }
        resetState()
    }

    fun stopPlayback() = stopLiveView()

    // Audio that was on before the screen paused plays again.
    fun resumeAudio() {
        // A null audioEnabled counts as false, so the player is unmuted.
        liveViewControl?.setMuted(audioEnabled.value == true)
    }

    // Publishes the selected device again, so every observer redraws the screen from it.
    fun refresh() {
        // LiveData dispatches on every setValue, even with an equal value, so this reassignment
        // notifies observers.
        selectedDevice.value = selectedDevice.value
    }

    /**
     * Leaves audioEnabled and pendingState untouched.
     */
    fun resetState() {
        elapsedTime.value = "00:00"
        timer?.cancel()
        isRecording.value = false
        recordingState.value = false
    }

    /**
     * The record callback and the audio callback below run only while a device is selected.
     */
    fun triggerRecord() {
        val device = selectedDevice.value
        device?.let {
            onRecordClick.invoke(device)
        }
    }


    fun setAudio(isOn: Boolean) {
        val device = selectedDevice.value
        device?.let {
            audioCallback.invoke(device, isOn)
        }
    }

    /**
     * A null device publishes an empty list. Otherwise the battery entry comes before the Wi-Fi
     * entry, each only when its feature is present, and its value is null when that status is
     * missing.
     */
    fun updateStatusItems(device: UiDevice?) {
        val items = ArrayList<DeviceStatus>()
        if (device != null) {
            if (device.feature?.contains(Feature.BATTERY_POWERED) == true) {
                val battery = (device.status.battery as Status.Battery?)?.value?.toInt()
                items.add(DeviceStatus(16, battery))
            }
        }

        if (device != null) {
            if (device.feature?.contains(Feature.WIFI_IN_RANGE_SIGNAL) == true) {
                val wifiLevel = (device.status.wifi as Status.Wifi?)?.strength
                items.add(DeviceStatus(18, wifiLevel))
            }
        }
        statusItems.value = items
    }

}
