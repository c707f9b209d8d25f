package app.liveview3

// The gen 2 live view's PTZ refresh answer (DeviceCommands.refreshPtz) is DeviceActionHandler2's
// redraw kind: the overlay is redrawn from the device's PTZ range and position.
typealias PtzCallback = DeviceActionHandler2
