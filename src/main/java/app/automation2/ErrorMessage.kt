/*
 * Pairs an integer error code with its message text.
 */
package app.automation2

data class ErrorMessage(
    val errorCode: Int,
    val errorMessage: String
)
