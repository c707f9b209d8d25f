package cameraconnect

import app.liveview2.StartStopCallbacks
import app.mdns.DeviceInfo2
import app.setup3.OperationResult
import com.drarano.unify.ui.setup.SharedSetupViewModel

/**
 * Sign-in answer of connectToCamera's socket. Either answer drops the 45-second timeout. A failed
 * first attempt searches for the device again (its result connects once more, as a retry); a
 * failed retry fails the step.
 */
class CameraConnectCallback(val viewModel: SharedSetupViewModel, val isRetry: Boolean, val device: DeviceInfo2) :
    StartStopCallbacks {
    override fun onStart() {
        viewModel.socketTimeoutHelper.clear()
        viewModel.operationResult.value = OperationResult.Success
    }

    override fun onStop() {
        viewModel.socketTimeoutHelper.clear()
        if (isRetry) {
            viewModel.operationResult.value = OperationResult.Failed
        } else {
            viewModel.startConnectionCheck()
        }
    }
}
