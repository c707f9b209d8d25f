package app.liveview2

/** The bind result callback's name for the controller whose handler it posts the outcome to. */
typealias DeviceActionListener = BindDeviceController
