package client

import app.liveview2.StartStopCallbacks
import app.setup3.GenericResult
import app.setup3.StepResult
import com.drarano.unify.ui.setup.SharedSetupViewModel

/**
 * Sign-in answer of startDeviceConnection's socket (kind 8). Either answer drops the 45-second
 * timeout and settles connectResult (the PIN page's) and genericResult (the connecting pages', which
 * then probe the device); a retry (PIN entered by the user) reports the same way.
 */
class Client2Callback(val kind: Int, val viewModel: SharedSetupViewModel, val isRetry: Boolean) : StartStopCallbacks {
    override fun onStart() {
        viewModel.socketTimeoutHelper.clear()
        viewModel.connectResult.value = StepResult.Success
        viewModel.genericResultLiveData.value = GenericResult.Success
    }

    override fun onStop() {
        viewModel.socketTimeoutHelper.clear()
        viewModel.connectResult.value = StepResult.Failed
        viewModel.genericResultLiveData.value = GenericResult.Failed
    }
}
