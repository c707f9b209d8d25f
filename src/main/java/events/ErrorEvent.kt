package events

/** An error that one of MainActivity's view models reported, with the source it came from. */
data class ErrorEvent(val type: ErrorType, val throwable: Throwable?)

/**
 * The sources of ErrorEvent, in the order MainActivity.handleError branches on: MAIN is
 * MainViewModel's errorEvent (network, forced upgrade, the config), SESSION its second error
 * stream (liveData3).
 */
enum class ErrorType { DEVICE, EVENT, SCENE, SCHEDULE, SUBSCRIPTION, ACCOUNT, AUTOMATION, MIGRATION, MAIN, SESSION }
