package app.liveview3

// The gen 2 live view builds its dialog buttons and command callbacks as FragmentCallback; they
// are the ControlActions kinds (4 refresh, 5 restart, 6 auto-hide, 23 and 24 tutorials seen).
internal typealias FragmentCallback = ControlActions
