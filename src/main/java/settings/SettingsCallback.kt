package settings

import android.util.Log
import app.liveview2.WifiConnectListener

/**
 * Answer to the hub settings that SharedSetupViewModel.sendSettingsToDevice sends: kind 29 the
 * DCH-B PIN code and MAC, kind 28 the pairing entry with gw_id 0. The pairing page follows the
 * hub's device list for the outcome, so the answer is only logged.
 */
class SettingsCallback(val kind: Int) : WifiConnectListener {
    private val tag = if (kind == 29) "sendPinCode" else "sendPairSetting"

    override fun onConnectWifiError(errorCode: Int) {
        Log.d(tag, "error = $errorCode")
    }

    override fun onConnectWifiSuccess() {
        Log.d(tag, "success")
    }

    override fun onProgress(code: Int) {
        Log.d(tag, "progress = $code")
    }

    override fun onDone() {
        Log.d(tag, "done")
    }
}
