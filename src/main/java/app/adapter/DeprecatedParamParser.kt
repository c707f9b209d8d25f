package app.adapter

/**
 * Text helpers of the analytics code: blank and null-safe tests.
 */
object DeprecatedParamParser {
    /** Null and "" are blank. */
    @JvmStatic fun isBlank(text: String?): Boolean = text.isNullOrEmpty()

    /** Equal when both are null or both hold equal values. */
    @JvmStatic fun equalsSafe(first: Any?, second: Any?): Boolean = first == second
}
