package app.liveview3

// The gen 1 live view's game-mode buttons and tutorial buttons are TutorialClickHandler's kinds.
typealias ListenerEntry = TutorialClickHandler
