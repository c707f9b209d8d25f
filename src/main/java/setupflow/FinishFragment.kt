package setupflow

/**
 * The page SharedSetupViewModel.openFinishPage opens once the device is prepared (DCP AP flow, reset
 * done without a setup code): app.setup3.SetupLoadingFragment connects to the device and goes on to
 * its Wi-Fi or ethernet step (nothing else opens it).
 */
typealias FinishFragment = app.setup3.SetupLoadingFragment
