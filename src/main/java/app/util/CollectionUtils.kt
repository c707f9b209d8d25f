package app.util

/** Collection helpers of the device pages: a list holding the items of any iterable, in order. */
object CollectionUtils {
    @JvmStatic
    fun <T> toList(items: Iterable<T>): List<T> = items.toList()
}
