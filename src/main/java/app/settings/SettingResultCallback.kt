package app.settings

import android.os.Handler
import android.os.Looper
import app.device2.Callback2

/**
 * Answer to a device setting update: [callback] runs on the main thread once the device answers
 * or the request times out, so the screen that saved moves on either way. [kind] names the
 * calling screen (6: siren settings).
 */
class SettingResultCallback(val kind: Int, private val callback: () -> Any?) : Callback2 {
    override fun onSuccess(result: Any?) = finish()

    override fun onTimeout() = finish()

    private fun finish() {
        Handler(Looper.getMainLooper()).post { callback() }
    }
}
