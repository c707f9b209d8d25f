package wificonfig

import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager

/**
 * The phone's Wi-Fi configurations that device setup joins: the device's own access point or the
 * home network that the setup code names.
 */
object WifiConfigs {
    /** A WPA/WPA2 personal network; WifiConfiguration wants the SSID and the key in double quotes. */
    fun wpa(ssid: String?, password: String?): WifiConfiguration = WifiConfiguration().apply {
        SSID = "\"$ssid\""
        preSharedKey = "\"$password\""
        allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
    }

    /** Adds the network and switches to it; a network the system refuses (id -1) is not joined. */
    fun connect(wifiManager: WifiManager, conf: WifiConfiguration) {
        val id = wifiManager.addNetwork(conf)
        if (id != -1) {
            wifiManager.disconnect()
            wifiManager.enableNetwork(id, true)
            wifiManager.reconnect()
        }
    }
}
