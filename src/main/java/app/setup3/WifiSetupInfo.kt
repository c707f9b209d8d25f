package app.setup3

data class WifiSetupInfo(
    var ssid: String? = null,
    val mode: WifiMode = WifiMode.Infrastructure,
    var password: String? = null,
    var security: AuthType2? = AuthType2.Open,
    var encryption: EncryptionType? = EncryptionType.None
) {
    var reserved: Int = 0

    override fun toString(): String {
        return "SetupWiFiInfo(ssid=$ssid, mode=$mode, password=$password, security=$security, encryption=$encryption)"
    }
}

/** security under the name the Wi-Fi option and password screens use (outside the class: not a JSON field). */
var WifiSetupInfo.authType: AuthType2?
    get() = security
    set(value) { security = value }
