package errors

/** Thrown when a second Koin application is started while one is running. */
class AlreadyStartedException(message: String, val code: Int) : IllegalStateException(message)
