package app.liveview3

// The gen 1 live view's snapshot, record, fullscreen, talk, spotlight and siren buttons are
// LiveViewClickHandler's kinds 0 to 5.
typealias LiveViewStatusCallback = LiveViewClickHandler
