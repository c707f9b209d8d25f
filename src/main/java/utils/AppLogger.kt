package utils

import app.media.DebugLog

/** MainActivity's log of the intents it gets, through the app's DebugLog (off in release). */
object AppLogger {
    @JvmStatic
    fun print(message: String) = DebugLog.logDebug(message, "MainActivity")

    @JvmStatic
    fun trace(message: String) = DebugLog.logDebug(message, "MainActivity")
}
