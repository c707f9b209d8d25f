package app.device2

/** The tunnel state handler's name for the gen 1 device. */
typealias Device = app.device.Device
