package time

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins

object TimeUtils {
    /** RxJava's global handler for errors that no subscriber takes. */
    @JvmStatic
    var handler: Consumer<in Throwable>?
        get() = RxJavaPlugins.getErrorHandler()
        set(value) = RxJavaPlugins.setErrorHandler(value)

    /** A device time in milliseconds (the recording lists' first/last times) as a Date. */
    @JvmStatic
    fun toDate(timestampMillis: Long): java.util.Date = java.util.Date(timestampMillis)

    /** The other way: a Date's time in milliseconds. */
    @JvmStatic
    fun toTimestamp(date: java.util.Date): Long = date.time
}
