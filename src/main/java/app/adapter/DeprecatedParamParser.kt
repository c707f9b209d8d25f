package app.adapter

import org.json.JSONArray

/**
 * Text helpers of the analytics code: blank and null-safe tests, and the parameter names of a
 * deprecated event as the settings list them.
 */
object DeprecatedParamParser {
    /** Null and "" are blank. */
    @JvmStatic fun isBlank(text: String?): Boolean = text.isNullOrEmpty()

    /** Equal when both are null or both hold equal values. */
    @JvmStatic fun equalsSafe(first: Any?, second: Any?): Boolean = first == second

    /** The names in array, in order; null entries are skipped, e.g. ["fb_sku", null, "price"] gives [fb_sku, price]. */
    @JvmStatic
    fun parse(array: JSONArray): ArrayList<String> {
        val names = ArrayList<String>()
        for (i in 0 until array.length()) {
            if (!array.isNull(i)) names.add(array.getString(i))
        }
        return names
    }
}
