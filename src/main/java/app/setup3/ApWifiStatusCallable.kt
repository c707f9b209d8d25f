/*
 * Checks or restores the phone's Wi-Fi link on the mobile access-point setup path, picking its
 * task from kind, which only the two public constructors set: 0 when the WifiManager comes first,
 * 1 when the view model does. Kind 0 reads the current connection and throws on no network, on an
 * SSID other than the setup code's, or on an empty IP. Before the first two throws it asks the
 * view model to reconnect saved Wi-Fi. Any other kind only reconnects, and a successful call
 * returns Unit.
 */
package app.setup3

import android.net.wifi.WifiManager
import com.drarano.unify.ui.setup.SharedSetupViewModel
import java.util.concurrent.Callable

class ApWifiStatusCallable private constructor(val kind: Int, val viewModel: SharedSetupViewModel, val wifiManager: WifiManager) :
    Callable<Any> {
    constructor(wifiManager: WifiManager, viewModel: SharedSetupViewModel) : this(0, viewModel, wifiManager)
    constructor(viewModel: SharedSetupViewModel, wifiManager: WifiManager) : this(1, viewModel, wifiManager)

    override fun call(): Any {
        when (kind) {
            0 -> {
                wifiManager.let {
                    val connectionInfo = it.connectionInfo
                    val ssid = connectionInfo.ssid
                    val ip = SharedSetupViewModel.intToIpAddress(connectionInfo.ipAddress)
                    val currentInfo = it.connectionInfo
                    val networkId = currentInfo.networkId
                    val linkSpeed = currentInfo.linkSpeed

                    // A networkId of -1 means no current network and a linkSpeed of -1 means the
                    // speed is unknown, so either one counts as not connected.
                    if (networkId == -1 || linkSpeed == -1) {
                        viewModel.connectSavedWifi(it)
                        throw Exception("checkMobileApWiFiStatus no WiFi connect")
                    }
                    val setupCodeInfo = viewModel.getSetupCodeInfoOrCreate()
                    val setupSsid = setupCodeInfo.ssid
                    // WifiManager reports the SSID in double quotes, so "\"Cam\"" becomes Cam
                    // before the comparison; a null setup SSID always counts as a mismatch.
                    if (setupSsid == null || setupSsid != ssid?.replace("\"", "")) {
                        viewModel.connectSavedWifi(it)
                        throw Exception("checkMobileApWiFiStatus ssid not match")
                    }
                    if (ip.isEmpty()) {
                        throw Exception("checkMobileApWiFiStatus no IP address")
                    }
                }
            }

            else -> {
                viewModel.connectSavedWifi(wifiManager)
            }
        }
        return Unit
    }
}
