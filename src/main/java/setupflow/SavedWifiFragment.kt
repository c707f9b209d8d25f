package setupflow

/**
 * The saved-network page that SharedSetupViewModel opens when setup Wi-Fi info is stored:
 * app.setup3.SetupFragment shows the stored SSID and masked password and sends them to the device
 * on Continue (nothing else opens it).
 */
typealias SavedWifiFragment = app.setup3.SetupFragment
