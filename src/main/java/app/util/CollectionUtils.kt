package app.util

/** Collection helpers of the device pages: a list holding the items of any iterable, in order. */
object CollectionUtils {
    @JvmStatic
    fun <T> toList(items: Iterable<T>): List<T> = items.toList()

    /** The first item (the event type's first code, say); an empty iterable throws. */
    @JvmStatic
    fun <T> first(items: Iterable<T>): T = items.first()
}
