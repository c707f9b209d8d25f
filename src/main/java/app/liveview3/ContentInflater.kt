package app.liveview3

// The gen 1 live view's first and fourth preset slots and its panorama position listener are
// DeviceViewListener's kinds (0 slot 0, 1 slot 3).
typealias ContentInflater = DeviceViewListener
