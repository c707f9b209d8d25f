/*
 * Turns callbacks from device binding and network setup into result values on the shared setup
 * view model. For cancel and timeout, the setup manager's search state decides between a bound
 * failure, a third-party failure and a plain failure. onResult records the device that was found
 * and configures the camera before it reports success. onFinish starts account binding: it builds
 * a BindDeviceController around the manager's DCP controller and gives it a mode-0
 * DiscoveryCallbacks as its listener (also the manager's bindCallback), then forces a device
 * restart. The remaining callbacks each post one fixed result.
 */
package app.setup3

import android.util.Log
import app.liveview2.BindDeviceController
import app.liveview2.ConnectionCallbacks
import app.liveview2.ListCallbacks
import app.liveview2.NetworkCallbacks
import app.liveview2.ResultCallback
import app.liveview2.RestartServerListener
import com.drarano.unify.ui.setup.SharedSetupViewModel
import listener.BindDeviceEncapListener
import app.util.ActionKindArrays

class BindDeviceCallbacks(val viewModel: SharedSetupViewModel) : ConnectionCallbacks, ResultCallback, ListCallbacks,
    NetworkCallbacks {
    override fun onCancel() {
        // Ordinal 1 gives FailedBound and ordinal 2 gives Failed3rdParty; any other state gives
        // Failed. onTimeout uses the same mapping but ends in Timeout.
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

    override fun onTimeout() {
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

    /**
     * pendingDevice keeps the raw result. A one-element list is unwrapped into selectedDevice (for
     * example [d] gives d); null, empty or longer lists are stored as they are. buildCameraConfig
     * gets the raw result, and the camera is set before Success is posted.
     */
    override fun onResult(result: Any?) {
        viewModel.pendingDevice = result
        if (result is List<*> && result.size == 1) {
            viewModel.selectedDevice = (viewModel.pendingDevice as List<*>)[0]
        } else {
            viewModel.selectedDevice = result
        }
        viewModel.wifiSetupManager.setCamera(viewModel.buildCameraConfig(result), viewModel.getCameraType2())
        viewModel.bindResult.value = BindResult.Success
    }

    override fun onItemsLoaded(list: ArrayList<*>?) {
        viewModel.deviceList = list
        viewModel.scanResult.value = ScanResult2.Success
    }

    override fun onError() {
        viewModel.timedResult.value = TimedResult.Timeout
    }

    override fun onRefresh() {
        viewModel.scanResult.value = ScanResult2.Failed
    }

    override fun onConnected() {
        viewModel.timedResult.value = TimedResult.Failed
    }

    override fun onDisconnected() {
        viewModel.timedResult.value = TimedResult.Success
    }

    override fun onRetry() {
        viewModel.timedResult.value = TimedResult.Timeout
    }

    override fun onFinish() {
        // bind account
        val discoveryCallbacks = DiscoveryCallbacks(viewModel,0)
        val manager = viewModel.wifiSetupManager
        val repository = viewModel.repository
        manager.bindCallback = discoveryCallbacks
        val controller = BindDeviceController()
        val dcpController = manager.dcpController
        controller.mDCPCtrl = dcpController
        controller.mDCPDevice = dcpController.device
        controller.repository = repository
        controller.bindListener = BindDeviceEncapListener(discoveryCallbacks, 28)
        Log.d("BindDeviceController", "bindDeviceToAccount forceRestartDevice")
        // The DCP controller's device is reassigned from the controller's copy before the forced
        // restart. The restart listener wraps this controller.
        val dcpCtrl = controller.mDCPCtrl
        dcpCtrl.device = controller.mDCPDevice
        dcpCtrl.forceRestart(RestartServerListener(controller, 1))
    }

    override fun onNetworkTimeout() {
        viewModel.timedResult.value = TimedResult.Failed
    }

    override fun onClear() {
        viewModel.scanResult.value = ScanResult2.Timeout
    }

}
