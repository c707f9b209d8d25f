package app.liveview3

// The gen 2 live view's game-mode buttons and camera-enable callback are GameModeToggleHandler's
// kinds (0 the landscape tilt button, 1 and 2 the tutorial buttons, 3 the delayed restart).
typealias BindingAction = GameModeToggleHandler
