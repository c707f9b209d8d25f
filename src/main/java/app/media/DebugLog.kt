package app.media

import android.util.Log

object DebugLog {
    var enabled: Boolean = true
    val separator: Lazy<Any> = lazy(ValueFactory.separatorFactory)
    fun logDebug(message: Any? = null, customTag: String = "SolsaLix") {
        if (!enabled) return
        // Reads a fixed stack depth, so adding or removing a wrapper call changes which frame is
        // reported.
        val stackTraceElement = Throwable().stackTrace[3]
        Log.d(customTag, separator.value as String)
        Log.d(
            customTag,
            "\u239cFrom    : ${stackTraceElement.methodName} (${stackTraceElement.fileName}:${stackTraceElement.lineNumber})"
        )
        // A null message prints an "Action" line with the method name instead of a "Message" line.
        Log.d(
            customTag,
            message?.let { "\u239cMessage : $message" } ?: "\u239cAction  : ${stackTraceElement.methodName}"
        )
        Log.d(customTag, separator.value as String)
    }

    /**
     * logDebug with the default tag, as screens call it through Kotlin's default-argument bridge:
     * mask names the defaulted argument, and the message is whichever of the other two is given.
     */
    fun logDebugDefault(mask: Int, first: Any?, second: Any?) = logDebug(first ?: second)

    /** logError with the default tag, as logDebugDefault is logDebug's (NotificationRouteHandler). */
    fun logErrorDefault(mask: Int, first: Any?, second: Any?) = logError(first ?: second)

    /** logDebugDefault under the short name some screens call it by. */
    fun d(mask: Int, first: Any?, second: Any?) = logDebug(first ?: second)

    /** logDebug under the name some screens call it by, with the tag given. */
    fun log(message: Any?, customTag: String) = logDebugTagged(message, customTag)

    private fun logDebugTagged(message: Any?, customTag: String) = logDebug(message, customTag)

    fun logError(message: Any? = null, customTag: String = "SolsaLix") {
        if (!enabled) return
        // Same fixed depth as logDebug; calls must keep the same nesting.
        val stackTraceElement = Throwable().stackTrace[3]
        Log.e(customTag, separator.value as String)
        Log.e(
            customTag,
            "\u239cFrom    : ${stackTraceElement.methodName} (${stackTraceElement.fileName}:${stackTraceElement.lineNumber})"
        )
        Log.e(
            customTag,
            message?.let { "\u239cMessage : $message" } ?: "\u239cAction  : ${stackTraceElement.methodName}"
        )
        Log.e(customTag, separator.value as String)
    }

    fun logStub(message: Any? = null, customTag: String = "SolsaLix") {
        if (!enabled) return
        val stackTraceElement = Throwable().stackTrace[3]
        val value = separator.value as String
        val method = stackTraceElement.methodName
        val fileName = stackTraceElement.fileName
        val lineNumber = stackTraceElement.lineNumber
        val stringBuilder = "\u239cFrom    : $method ($fileName:$lineNumber)"
        message?.let { "\u239cMessage : $message" } ?: "\u239cAction  : ${stackTraceElement.methodName}"
        separator.value as String
    }
}
