/*
 * An Error subclass that carries a message and, optionally, a cause.
 */
package app.error

class AppError : Error {
    constructor(message: String, kind: Int) : super(message)
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
