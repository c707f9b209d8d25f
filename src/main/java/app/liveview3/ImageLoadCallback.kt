package app.liveview3

// The gen 1 live view's second preset slot, home button and record and alarm wave listeners are
// AudioTalkListener2's kinds (0 slot 1, 1 home).
typealias ImageLoadCallback = AudioTalkListener2
