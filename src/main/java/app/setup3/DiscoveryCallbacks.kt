/*
 * Maps discovery, binding, probe and network callbacks onto result values on the shared setup view
 * model, and the constructor mode picks some of the outcomes. In mode 4, cancel, timeout and
 * result behave like BindDeviceCallbacks and report through bindResult; in every other mode the
 * same callbacks report through operationResult. Mode 2 also completes or fails wifiConfigResult
 * together with the probe result. BindDeviceCallbacks.onFinish creates an instance in mode 0.
 * onError, onConnected and onDisconnected post the same value in every mode.
 */
package app.setup3

import android.util.Log
import app.liveview2.ConnectionCallbacks
import app.liveview2.ListCallbacks
import app.liveview2.NetworkCallbacks
import app.liveview2.ResultCallback
import app.liveview2.StartStopCallbacks
import com.drarano.unify.ui.setup.SharedSetupViewModel
import app.util.ActionKindArrays

class DiscoveryCallbacks(val viewModel: SharedSetupViewModel, val mode:Int) : ConnectionCallbacks, StartStopCallbacks,
    ResultCallback, ListCallbacks, NetworkCallbacks {
    override fun onCancel() {
        // Mode 4 chooses the bind failure from the search state's ordinal: 1 gives FailedBound, 2
        // gives Failed3rdParty, anything else gives Failed. Every other mode posts
        // OperationResult.Failed.
        when (mode) {
            4 -> {
                when (ActionKindArrays.ordinalOf(viewModel.wifiSetupManager.getSearchState())) {
                    1 -> {
                        viewModel.bindResult.value = BindResult.FailedBound
                    }
                    2 -> {
                        viewModel.bindResult.value = BindResult.Failed3rdParty
                    }
                    else -> {
                        viewModel.bindResult.value = BindResult.Failed
                    }
                }
            }
            else -> {
                viewModel.operationResult.value = OperationResult.Failed
            }
        }
    }

    override fun onTimeout() {
        // Same split as onCancel, but in mode 4 a search state other than 1 or 2 gives Timeout
        // instead of Failed.
        when (mode) {
            4 -> {
                when (ActionKindArrays.ordinalOf(viewModel.wifiSetupManager.getSearchState())) {
                    1 -> {
                        viewModel.bindResult.value = BindResult.FailedBound
                    }
                    2 -> {
                        viewModel.bindResult.value = BindResult.Failed3rdParty
                    }
                    else -> {
                        viewModel.bindResult.value = BindResult.Timeout
                    }
                }
            }
            else -> {
                viewModel.operationResult.value = OperationResult.Failed
            }
        }
    }

    override fun onStart() {
        viewModel.genericResult.value = GenericResult.Success
    }

    override fun onStop() {
        viewModel.genericResult.value = GenericResult.Failed
    }

    override fun onResult(result: Any?) {
        // In mode 4 the device is recorded as in BindDeviceCallbacks: a one-element list is
        // unwrapped into selectedDevice. Other modes leave pendingDevice and selectedDevice as
        // they are; they only set the camera from the raw result before posting success.
        when (mode) {
            4 -> {
                viewModel.pendingDevice = result
                if (result is List<*> && result.size == 1) {
                    viewModel.selectedDevice = (viewModel.pendingDevice as List<*>)[0]
                } else {
                    viewModel.selectedDevice = result
                }
                viewModel.wifiSetupManager.setCamera(viewModel.buildCameraConfig(result), viewModel.getCameraType2())
                viewModel.bindResult.value = BindResult.Success
            }
            else -> {
                Log.d("rescanSelectedDevice", "discoverSuccess")
                viewModel.wifiSetupManager.setCamera(viewModel.buildCameraConfig(result), viewModel.getCameraType2())
                viewModel.operationResult.value = OperationResult.Success
            }
        }
    }

    override fun onItemsLoaded(list: ArrayList<*>?) {
        viewModel.deviceList = list
        viewModel.scanResult.value = ScanResult2.Success
    }

    override fun onError() {
        when (mode) {
            0 -> {
                viewModel.timedResult.value = TimedResult.Timeout
            }
            else -> {
                viewModel.timedResult.value = TimedResult.Timeout
            }
        }
    }

    override fun onRefresh() {
        viewModel.scanResult.value = ScanResult2.Failed
    }

    override fun onConnected() {
        when (mode) {
            0 -> {
                viewModel.timedResult.value = TimedResult.Failed
            }
            else -> {
                viewModel.timedResult.value = TimedResult.Failed
            }
        }
    }

    override fun onDisconnected() {
        when (mode) {
            0 -> {
                viewModel.timedResult.value = TimedResult.Success
            }
            else -> {
                viewModel.timedResult.value = TimedResult.Success
            }
        }
    }

    override fun onRetry() {
        // A retry is reported as a probe timeout; onNetworkTimeout reports the probe as failed
        // instead.
        viewModel.probeResult.value = ProbeResult.Timeout
    }

    override fun onFinish() {
        viewModel.probeResult.value = ProbeResult.Success
        // mode 2: the device's test_token answer, which ends the connecting page's check as the BLE unlock does
        if (mode == 2) viewModel.wifiConfigResult.value = SetupResult.Success
    }

    override fun onNetworkTimeout() {
        viewModel.probeResult.value = ProbeResult.Failed
        // Mirrors onFinish: in mode 2 the network setup result fails together with the probe.
        if (mode == 2) viewModel.wifiConfigResult.value = SetupResult.Failed
    }

    override fun onClear() {
        viewModel.scanResult.value = ScanResult2.Timeout
    }

}
