package app.liveview2

/**
 * Told how a camera's Wi-Fi setup goes: the Wi-Fi connect result (RestartWifiListener) and the
 * progress and end of a Wi-Fi survey sent with DeviceSetupController.sendWifiList. A listener
 * overrides the events it follows.
 */
interface WifiConnectListener {
    fun onConnectWifiError(errorCode: Int) {}

    fun onConnectWifiSuccess() {}

    fun onProgress(code: Int) {}

    fun onDone() {}
}
