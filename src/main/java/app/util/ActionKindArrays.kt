package app.util

/**
 * Helpers for kinds held as numbers and for joined texts. A kind number is its position plus one,
 * so 0 stands for no kind: asking the position of kind 0 throws NullPointerException.
 */
object ActionKindArrays {
    /** The position of a kind: kind 1 is at 0, kind 2 at 1, and so on. */
    @JvmStatic
    fun ordinal(kind: Int): Int {
        if (kind == 0) throw NullPointerException()
        return kind - 1
    }

    @JvmStatic fun ordinalOf(kind: Int): Int = ordinal(kind)
    @JvmStatic fun kindOf(kind: Int): Int = ordinal(kind)
    @JvmStatic fun resolveKind(kind: Int): Int = ordinal(kind)
    @JvmStatic fun position(kind: Int): Int = ordinal(kind)
    @JvmStatic fun indexOf(kind: Int): Int = ordinal(kind)
    @JvmStatic fun viewTypeOf(kind: Int): Int = ordinal(kind)
    @JvmStatic fun mapViewType(kind: Int): Int = ordinal(kind)

    /** The kind numbers 1 to count, in order. */
    @JvmStatic fun values(count: Int): IntArray = IntArray(count) { it + 1 }

    @JvmStatic fun hashOf(value: Int): Int = value.hashCode()

    /** first followed by second; a null part is written as "null". */
    @JvmStatic fun concat(first: String?, second: String?): String = first + second
    @JvmStatic fun join(first: String?, second: String?): String = concat(first, second)
    @JvmStatic fun appendParam(url: String?, param: String?): String = concat(url, param)
    @JvmStatic fun buildUrl(base: String?, path: String?): String = concat(base, path)
    @JvmStatic fun joinUrl(base: String?, path: String?): String = concat(base, path)

    @JvmStatic fun builderOf(text: String?): StringBuilder = StringBuilder().append(text)
    @JvmStatic fun newStringBuilder(text: String?): StringBuilder = builderOf(text)
    @JvmStatic fun joinBuilder(first: String?, second: String?): StringBuilder = builderOf(first).append(second)
    @JvmStatic fun concatBuilder(first: String?, second: String?): StringBuilder = joinBuilder(first, second)
}
