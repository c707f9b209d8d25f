package app.util

/**
 * Argument checks of the byte and sample readers.
 */
object Preconditions {
    /** Throws IllegalArgumentException when expression is false. */
    @JvmStatic
    fun checkArgument(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }
}
