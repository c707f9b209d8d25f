package app.liveview2

// The stream connector and the player report connection events by this name.
typealias ConnectionEvent = EventType2
