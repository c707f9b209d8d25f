package events

/**
 * An error of one of the app's streams, routed by MainActivity.handleError. The type's ordinal is
 * the code the stream observers hand over (MainActivityCallback: 1 devices ... 12 Welbenor).
 */
data class ErrorEvent(val type: ErrorType, val throwable: Throwable?) {
    constructor(code: Int, throwable: Throwable?) : this(ErrorType.values()[code], throwable)
}

enum class ErrorType { UNKNOWN, DEVICE, ACCOUNT, AUTOMATION, SCHEDULE, EVENT, SCENE, SUBSCRIPTION, MAIN, SESSION, MIGRATION, TWO_FACTOR, WELBENOR }
