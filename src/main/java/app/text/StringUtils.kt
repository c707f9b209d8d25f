package app.text

/**
 * Text tests and joins of the setup, discovery and settings code. A null text matches nothing,
 * except that two nulls are equal.
 */
object StringUtils {
    @JvmStatic fun textEquals(text: String?, other: String?, ignoreCase: Boolean): Boolean = text.equals(other, ignoreCase)
    @JvmStatic fun equalsIgnoreCase(text: String?, other: String?, ignoreCase: Boolean): Boolean = textEquals(text, other, ignoreCase)

    /** Whether text is exactly other, e.g. a model name "DCS-8302LH". */
    @JvmStatic fun matchesText(text: String?, other: String?, ignoreCase: Boolean): Boolean = textEquals(text, other, ignoreCase)

    @JvmStatic fun textContains(text: CharSequence?, part: CharSequence, ignoreCase: Boolean): Boolean =
        text?.contains(part, ignoreCase) ?: false

    @JvmStatic fun contains(text: CharSequence?, part: CharSequence, ignoreCase: Boolean): Boolean = textContains(text, part, ignoreCase)

    /** Whether the session or setup info lists the feature or model code, e.g. "S162". */
    @JvmStatic fun isFeatureEnabled(text: CharSequence?, code: CharSequence, ignoreCase: Boolean): Boolean = textContains(text, code, ignoreCase)

    @JvmStatic fun values(text: CharSequence?, code: CharSequence, ignoreCase: Boolean): Boolean = textContains(text, code, ignoreCase)

    @JvmStatic fun startsWith(text: String?, prefix: String, ignoreCase: Boolean): Boolean = text?.startsWith(prefix, ignoreCase) ?: false

    /** The character count places from the end: 1 is the last one. */
    @JvmStatic fun charFromEnd(count: Int, text: CharSequence): Char = text[text.length - count]

    @JvmStatic fun concat(vararg parts: Any?): String = parts.joinToString("")

    @JvmStatic fun prefix(prefix: String, text: String): String = concat(prefix, text)

    @JvmStatic fun appendParam(url: String?, name: String?, value: String?): String = concat(url, name, value)

    @JvmStatic fun concatLongString(value: Long, prefix: String?): String = concat(prefix, value)
}
