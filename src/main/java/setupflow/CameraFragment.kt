package setupflow

/**
 * The camera page SharedSetupViewModel.openCameraPage opens when the setup code's network check
 * fails on the Wi-Fi page: app.setup3.BarcodeScanFragment, the camera scanner that reads the setup
 * code again (the same page a granted camera permission opens).
 */
typealias CameraFragment = app.setup3.BarcodeScanFragment
