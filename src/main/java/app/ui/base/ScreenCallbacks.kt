package app.ui.base

/**
 * The screen that a list adapter hands to its view holders. Each holder casts it to the screen (or
 * the narrower callbacks) it serves, so a holder bound from the wrong screen fails on that cast.
 */
interface ScreenCallbacks
