package setupflow

/**
 * The device search page SharedSetupViewModel.openSearchPage opens when the device was not found or
 * not reached: app.setup3.SetupLoadingFragment connects to the device again (startDeviceConnection
 * as a retry) and goes on to its Wi-Fi or ethernet step.
 */
typealias SearchFragment = app.setup3.SetupLoadingFragment
