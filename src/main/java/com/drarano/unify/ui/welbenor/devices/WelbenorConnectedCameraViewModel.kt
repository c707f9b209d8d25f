/*
 * Holds state for callers to read and write: a mutable elapsed-seconds counter, the camera item
 * list, a tracked status flag, and the onDone action.
 */
package com.drarano.unify.ui.welbenor.devices

import androidx.lifecycle.MutableLiveData
import app.devicelist.DeviceListItem
import com.drarano.unify.ui.base.BaseViewModel
import app.media.ValueTrackingLiveData
import app.viewmodel.NavigationActionRunner

class WelbenorConnectedCameraViewModel(val onDone: NavigationActionRunner) : BaseViewModel() {
    var elapsedSeconds: Long = 0
    val cameraState = MutableLiveData<List<DeviceListItem>>()
    val statusTimer = ValueTrackingLiveData<Boolean>()

}
