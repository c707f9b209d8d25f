package app.liveview3

// The gen 2 live view's delayed start attaches the player through LiveViewStarter.
typealias DelayedAction = LiveViewStarter
