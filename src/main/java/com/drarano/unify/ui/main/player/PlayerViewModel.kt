package com.drarano.unify.ui.main.player

import app.functions.Callback3
import app.functions.OneArgFunction
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.calendar.StorageSource
import app.calendar.StorageTab
import app.viewmodel.OneArgActionRef
import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.ThreeArgAdapter
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Starts in live view with no SD source selected, so both states are non-null from the start.
 */
class PlayerViewModel(primaryConnection: OneArgActionRef,
                      subscriptionAction: SubscriptionActionFunction,
                      secondaryConnection: OneArgActionRef,
                      streamController: ThreeArgAdapter) : BaseViewModel() {
    val primaryConnection: OneArgFunction = primaryConnection
    val secondaryConnection: OneArgFunction = secondaryConnection
    val streamController: Callback3 = streamController
    val errorLiveData = MutableLiveData<UiDevice>()
    val streamModeLiveData = MutableLiveData<StorageTab>(StorageTab.LiveView)
    val sdStatusLiveData = MutableLiveData<StorageSource>(StorageSource.SDUnselected)
    /**
     * Passes mac, uid and idx in that order, because the controller takes them by position.
     */
    fun startDeviceStream(device: UiDevice) {
        streamController(device.mac, device.uid, device.idx)
    }

    /** Publishes the device the player screen shows (errorLiveData carries the device itself). */
    fun setDevice(device: UiDevice?) {
        errorLiveData.value = device
    }

    /**
     * The device as SharedDeviceViewModel.getDevice hands it on, in its LiveData, and each later value of it (the
     * storage checks read the device's latest settings); a null value keeps the last device.
     */
    fun setDevice(device: LiveData<UiDevice>) {
        observedDevices.add(device)
        device.observeForever(deviceObserver)
    }

    private val observedDevices = mutableListOf<LiveData<UiDevice>>()
    private val deviceObserver = Observer<UiDevice?> { it?.let { latest -> setDevice(latest) } }

    override fun onCleared() {
        observedDevices.forEach { it.removeObserver(deviceObserver) }
        observedDevices.clear()
        super.onCleared()
    }
}
