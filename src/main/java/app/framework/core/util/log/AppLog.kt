package app.framework.core.util.log

import android.util.Log

/**
 * The app's log: a line names the class and the method it comes from.
 */
object AppLog {
    @JvmStatic
    fun error(tag: String, method: String, message: String?) {
        Log.e(tag, "$method: $message")
    }
}
