package app.automation2

/** Tags an activity that handles back itself (MainActivity.onBackPressed). */
interface BackPressHandler
