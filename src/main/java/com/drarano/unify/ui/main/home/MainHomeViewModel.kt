package com.drarano.unify.ui.main.home

import androidx.lifecycle.MutableLiveData
import app.ble.BleDevice
import app.dashboard.ColumnLayout
import app.dashboard.DashboardInfo
import app.dashboard.DashboardViewType
import app.dashboard.DeviceTaskHandler
import app.event.ui.CallbackDispatcher
import app.liveview2.LiveViewManager
import app.liveview2.MultiCallback
import app.media.PhotoCache
import app.media.RetryWithDelay2
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getDashboardState
import com.drarano.uaprepository.model.DeviceType
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

/**
 * MainHomeViewModel holds the devices and the layout of the main home screen
 * and arranges the items shown on the dashboard.
 */

class MainHomeViewModel(
    val repository: Repository,
    val liveViewController: LiveViewManager,
    val imageManager: PhotoCache,
    val primaryDeviceAction: (UiDevice) -> Unit,
    val secondaryDeviceAction: (UiDevice) -> Unit,
    val statusHelper: (String, Int, Int) -> Unit,
    val headerAction: () -> Unit,
    val menuAction: () -> Unit,
    val addDeviceAction: () -> Unit,
    val footerAction: () -> Unit,
    val activeAlarmAction: () -> Unit,
) : BaseViewModel() {
    companion object {
        fun toHomeItem(
            uiDevice: UiDevice,
            uiDeviceList: List<UiDevice>,
        ): DashboardInfo {
            val isUpgrading =
                if (uiDevice.isSubItem) {
                    // A sub item takes the upgrade flag from its parent entry (same mac, uid 0,
                    // idx 0); it is false when no parent is found.
                    uiDeviceList.firstOrNull { it.mac == uiDevice.mac && it.uid == 0 && it.idx == 0 }?.isFWUpgrading() == true
                } else {
                    uiDevice.isFWUpgrading()
                }
            // find first device with same mac and uid = 0, idx = 0 in uiDeviceList

            return DashboardInfo(
                deviceType = uiDevice.deviceType,
                mac = uiDevice.mac,
                solsalixNo = uiDevice.solsaLixNo,
                uid = uiDevice.uid,
                idx = uiDevice.idx,
                type = uiDevice.type,
                deviceName = uiDevice.name,
                status = uiDevice.status.copy(),
                setting = uiDevice.setting.copy(),
                streamType = uiDevice.streamType,
                sdState = uiDevice.sdState,
                isOnline = uiDevice.isOnline,
                controlledBy3rdParty = uiDevice.controlledBy3rdParty,
                isPrivacyMode = uiDevice.setting.cameraEnable == false,
                isUpdating = isUpgrading,
                socketType = uiDevice.socketType,
                gen = uiDevice.gen,
                model = uiDevice.model,
                feature = uiDevice.feature,
            )
        }
    }

    val GRID_SPAN_COUNT = 8
    val devices = MutableLiveData<List<DashboardInfo>>()
    val loadingState = MutableLiveData<Boolean>().apply { value = false } // initially not loading
    val filteredDevices = MutableLiveData<List<BleDevice>>()
    /**
     * A dashboard state of 1 gives one column; any other value gives two.
     */
    val dashboardLayout = MutableLiveData(
        if (repository.getDashboardState() != 1) {
            ColumnLayout.TWO_COLUMN
        } else {
            ColumnLayout.ONE_COLUMN
        },
    )
    val requestDisposables = CompositeDisposable()

    override fun onCleared() {
        requestDisposables.dispose()
        super.onCleared()
    }

    // drop pending requests and empty the filtered device list
    fun clearDevices() {
        requestDisposables.clear()
        // An emptied copy is assigned so observers get a new list; it stays null if it was null.
        val filterCpy = filteredDevices.value?.toMutableList()?.apply { clear() }
        filteredDevices.value = filterCpy
    }

    // Takes the playing state and the timer over from the known entry of the same device
    fun mergeDeviceState(item: DashboardInfo) {
        // Same lock as the devices update in stopImageLoaders. Entries match on mac, uid and idx;
        // with no match, item keeps its own values.
        synchronized(devices) {
            item.isPlaying = devices.value?.find { it.mac == item.mac && it.uid == item.uid && it.idx == item.idx }?.isPlaying
                ?: item.isPlaying
            item.timer = devices.value?.find { it.mac == item.mac && it.uid == item.uid && it.idx == item.idx }?.timer
                ?: item.timer
        }
    }

    // Requests with up to 3 retries (3000 ms apart) after a 3 second timer
    fun fetchWithRetry(
        fetchDevices: () -> Any?,
        onSuccess: () -> Any?,
        onFailure: () -> Any?,
    ) {
        requestDisposables.clear()

        val request = Single.just<Any>(fetchDevices).flatMap(MultiCallback(onSuccess, this, onFailure, 1) as Function<Any, Single<Any>>)
        val retried = request.toObservable().retryWhen(RetryWithDelay2(3, 3000L)).singleOrError()
        val unit = TimeUnit.SECONDS
        val scheduler = Schedulers.computation()
        // The subscription starts after a 3 second timer.
        val scheduled = retried.delaySubscription(3L, unit, scheduler).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val observer = scheduled.subscribe(
            CallbackDispatcher(this, 11),
            DeviceTaskHandler(this, fetchDevices, onSuccess, onFailure, 1),
        )
        requestDisposables.add(observer)
    }

    // Saves a snapshot of every playing stream, stops all players and marks the devices as not playing
    fun stopImageLoaders() {
        synchronized(liveViewController.playersLock) {
            liveViewController.players.forEach { manager ->
                if (manager.isPlaying()) {
                    val bitmap =
                        manager.getSnapshot(
                            manager.getStreamUrl() + manager.getQualityIndex() + manager.getViewMode(),
                        )
                    if (bitmap != null) {
                        liveViewController.imageManager.saveBitmapToDir(
                            manager.getStreamUrl() + manager.getQualityIndex() + manager.getViewMode(),
                            bitmap,
                        )
                    }
                }

                // Every player is stopped, not just those playing.
                manager.stop()
            }
        }
        synchronized(devices) {
            devices.value = devices.value?.map { it.copy(isPlaying = false) }
        }
    }

    fun arrangeHomeItems(stations: List<DashboardInfo>): ArrayList<DashboardInfo> {
        // filter out existing titles so we can re sort the list
        val layout = dashboardLayout.value ?: ColumnLayout.ONE_COLUMN
        val sortedList =
            ArrayList(
                stations.filter {
                    it.deviceType != DeviceType.CAMERA_TITLE && it.deviceType != DeviceType.OTHER_TITLE
                }.map { it.copy(dashboardState = layout) },
            )

        // add back titles based on order
        // find first item in list with cameras, and place title above it
        val firstCameraIndex = sortedList.indexOfFirst { it.deviceType == DeviceType.CAMERA }
        if (firstCameraIndex != -1) {
            sortedList.add(
                firstCameraIndex,
                DashboardInfo(
                    deviceType = DeviceType.CAMERA_TITLE,
                    mac = " ",
                    uid = 0,
                    idx = 0,
                    socketType = "",
                    dashboardState = layout,
                    viewType = DashboardViewType.TITLE,
                ),
            )
        }
        // find first item in list with others, and place title above it
        val firstOtherIndex =
            sortedList.indexOfFirst {
                // The camera title is already in the list, so it is excluded here. Input order is
                // kept, so [plug, camera] becomes [OTHER_TITLE, plug, CAMERA_TITLE, camera].
                it.deviceType != DeviceType.CAMERA && it.deviceType != DeviceType.CAMERA_TITLE
            }
        if (firstOtherIndex != -1) {
            sortedList.add(
                firstOtherIndex,
                DashboardInfo(
                    deviceType = DeviceType.OTHER_TITLE,
                    mac = " ",
                    uid = 0,
                    idx = 0,
                    socketType = "",
                    dashboardState = layout,
                    viewType = DashboardViewType.TITLE,
                ),
            )
        }

        // hide the switcher when there is no camera or fewer than two devices
        val hideSwitcher =
            if (sortedList.any { it.deviceType == DeviceType.CAMERA }) {
                sortedList
                    .filter {
                        // Titles and any type not listed here are not counted.
                        it.deviceType == DeviceType.CAMERA || it.deviceType == DeviceType.OTHER || it.deviceType == DeviceType.GATEWAY || it.deviceType == DeviceType.PLUG || it.deviceType == DeviceType.SENSOR
                    }
                    .size < 2
            } else {
                true
            }
        // Only the camera title carries the flag; with no camera there is no title, so nothing is
        // set.
        sortedList.firstOrNull { it.deviceType == DeviceType.CAMERA_TITLE }?.hideSwitcher = hideSwitcher

        return sortedList
    }
}
