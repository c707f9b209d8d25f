package app.liveview3

// The gen 2 live view builds its PTZ control, panorama, talk and preset-slot listeners as
// StatusHandler; they are AudioTalkListener's kinds (0 the second preset slot, 1 the add button).
typealias StatusHandler = AudioTalkListener
