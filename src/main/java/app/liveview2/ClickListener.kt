package app.liveview2

/** The camera action and zone tasks' name for the device setup controller they act on. */
typealias ClickListener = DeviceSetupController
