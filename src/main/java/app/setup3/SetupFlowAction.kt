/*
 * Callback for SetupLoadingFragment2 whose behaviour the mode picks. Modes 0 and 1 ask to confirm
 * exit, and 3, 4 and 6 auto-select a device. Mode 5 binds to the Wi-Fi network with a new mode-4
 * action as its callback. Any other mode, 2 included, does the same with a mode-6 action, and both
 * of those actions auto-select a device when invoked.
 */
package app.setup3

import android.provider.Settings
import app.automation2.VoidCallback
import app.event.ui.CallbackDispatcher
import camera.DateTimeSyncThread
import app.collection.MapUtils
import app.json.JsonUtils
import com.drarano.uaprepository.readAccessToken
import com.drarano.uaprepository.readDcdDaUrl
import com.drarano.uaprepository.readUserEmail
import com.drarano.unify.model.SetupData

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.util.Locale
import java.util.TimeZone

class SetupFlowAction(val fragment:SetupLoadingFragment2, val mode:Int): Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> fragment.showExitConfirm()
            1 -> {
                fragment.showExitConfirm()
            }
            3 -> fragment.autoSelectDevice()
            4 -> fragment.autoSelectDevice()
            5 -> fragment.setupModel.bindToWifiNetwork(fragment.requireContext(), SetupFlowAction(fragment, 4))
            6 -> fragment.autoSelectDevice()
            else -> fragment.setupModel.bindToWifiNetwork(fragment.requireContext(), SetupFlowAction(fragment, 6))
        }
    }
}
