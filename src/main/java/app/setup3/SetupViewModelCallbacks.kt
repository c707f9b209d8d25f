/*
 * Turns events from several callback interfaces into setValue calls on SharedSetupViewModel's
 * LiveData fields. With kind 4, cancel, timeout and result events go to the binding stream, and a
 * result is also stored in pendingDevice. With any other kind, cancel and timeout go to
 * operationResult and a result is passed to connectToCamera. The remaining callbacks ignore kind.
 * Because setValue is used throughout, every callback has to arrive on the main thread.
 */
package app.setup3

import android.util.Log
import app.liveview2.ConnectionCallbacks
import app.liveview2.ListCallbacks
import app.liveview2.ResultCallback
import app.liveview2.StartStopCallbacks
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.setup.SharedSetupViewModel

class SetupViewModelCallbacks(val model: SharedSetupViewModel, private val kind: Int) : ConnectionCallbacks, StartStopCallbacks, ResultCallback, ListCallbacks {
    override fun onCancel() {
        when (kind) {
        4 -> {
            model.bindResult.setValue(BindResult.Failed)
        }

        else -> {
            model.operationResult.setValue(OperationResult.Failed)
        }
    }
    }

    /**
     * In the BLE flow, BindDeviceCallbacks is installed as wifiStateFragment. The wifi state is
     * then read over BLE only when connectMode is 4; any other mode sets authResult to Failed at
     * once. Non-BLE flows report Success directly.
     */
    fun checkBleFlow() {
        val isBleFlow = model.setupCoordinator.getSetupData().mFlow == SetupData.FLOW_BLE
        val authResult = model.authResultLiveData
        if (isBleFlow) {
            val callbacks = BindDeviceCallbacks(model)
            val wifiMgr = model.wifiSetupManager
                wifiMgr.wifiStateFragment = callbacks
                if (wifiMgr.connectMode == 4) {
                    wifiMgr.bleController.readWiFiState(true)
                } else {
                    authResult.setValue(AuthResult2.Failed)
                }
            } else {
                authResult.setValue(AuthResult2.Success)
            }
        }

    /**
     * The timed stream receives Failed on connect, Success on disconnect and Timeout on error.
     */
    override fun onConnected() {
        model.timedResult.setValue(TimedResult.Failed)
    }

    override fun onClear() {
        model.scanResult.setValue(ScanResult2.Timeout)
    }

    override fun onDisconnected() {
        model.timedResult.setValue(TimedResult.Success)
    }

    override fun onResult(result: Any?) {
        when (kind) {
        4 -> {
            // pendingDevice is stored before Success is set, so observers of bindResult can read
            // it.
            model.pendingDevice = result
            model.bindResult.setValue(BindResult.Success)
        }

        else -> {
            Log.d("rescanSelectedDevice", "discoverSuccess")
            // With kinds other than 4, a result is a rediscovered device, and connectToCamera is
            // called with it and true.
            model.connectToCamera(result, true)
        }
    }
    }

    override fun onStart() {
        model.wifiConfigResult.setValue(SetupResult.Success)
    }

    override fun onTimeout() {
        when (kind) {
        4 -> {
            model.bindResult.setValue(BindResult.Timeout)
        }

        else -> {
            model.operationResult.setValue(OperationResult.Failed)
        }
    }
    }

    override fun onError() {
        model.timedResult.setValue(TimedResult.Timeout)
    }

    override fun onStop() {
        model.wifiConfigResult.setValue(SetupResult.Failed)
    }

    /**
     * The list is stored as given, even when null, before Success is set.
     */
    override fun onItemsLoaded(items: java.util.ArrayList<*>?) {
        model.deviceList = items
        model.scanResult.setValue(ScanResult2.Success)
    }

    override fun onRefresh() {
        model.scanResult.setValue(ScanResult2.Failed)
    }
}
