package app.liveview3

// The gen 2 live view registers its observers and buttons as ControlAction; their kinds are
// DeviceActionHandler's (0 to 4 and 30 observers, 5 and up the panel, popup, tutorial and mode buttons).
typealias ControlAction = DeviceActionHandler
