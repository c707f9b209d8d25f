/*
 * Holds state for a device detail screen: LiveData for the device name and status, a
 * refreshInterval that starts at 1800, and ValueTrackingLiveData streams for device, command and
 * error events. It also keeps the deviceCallback and deviceNavigator actions and the
 * DeviceManager.
 */
package com.drarano.unify.ui.main.detial

import androidx.lifecycle.MutableLiveData
import app.device2.DeviceManager
import app.media.ValueTrackingLiveData
import com.drarano.unify.ui.base.BaseViewModel
import io.reactivex.rxjava3.disposables.Disposable

class DeviceDetailViewModel(
    val devManager: DeviceManager,
    deviceCallback: (String) -> Unit,
    deviceNavigator: () -> Unit,
    errorCallback: (String, Int, Int) -> Unit
) : BaseViewModel() {
    val deviceCallback: (String) -> Unit = deviceCallback
    val deviceNavigator: () -> Unit = deviceNavigator

    /**
     * The running detail request; stays null until something assigns one.
     */
    var deviceDetail: Disposable? = null

    val deviceName = MutableLiveData<String>()
    val refreshInterval = MutableLiveData<Int>(1800)
    val deviceStatus = MutableLiveData<String>()
    val deviceEvents = ValueTrackingLiveData<Any>()
    val commandEvents = ValueTrackingLiveData<Any>()
    val errorEvents = ValueTrackingLiveData<Any>()
}
