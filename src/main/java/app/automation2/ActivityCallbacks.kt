package app.automation2

/** Tags the activity that hosts the app's screens. */
interface ActivityCallbacks
