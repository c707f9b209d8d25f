package app.liveview3

// The gen 1 live view's pan-tilt view listener (kind 1) and its resolution popup content (kind 3)
// are DeviceViewListener's kinds.
typealias TiltListener = DeviceViewListener
