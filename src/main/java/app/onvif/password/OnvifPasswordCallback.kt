package app.onvif.password

import app.liveview2.NetworkCallbacks
import app.setup3.ProbeResult
import com.drarano.unify.ui.setup.SharedSetupViewModel

/**
 * Reports the BLE password write of the ONVIF password page as the setup view model's
 * probeResult: a finished write is Success (the page then reads the device's last state), a retry
 * request Timeout and a network timeout Failed.
 */
class OnvifPasswordCallback(private val model: SharedSetupViewModel) : NetworkCallbacks {
    override fun onFinish() {
        model.probeResult.value = ProbeResult.Success
    }

    override fun onNetworkTimeout() {
        model.probeResult.value = ProbeResult.Failed
    }

    override fun onRetry() {
        model.probeResult.value = ProbeResult.Timeout
    }
}
