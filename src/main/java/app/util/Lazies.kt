package app.util

/**
 * Lazy factories the screens use for their view models, lists and helpers. The thread-safety mode is
 * a [LazyThreadSafetyMode] or its number as the code passes it: 1 SYNCHRONIZED, 2 PUBLICATION, 3 NONE.
 * The value is cast to the type the caller asks for when it is first read.
 */
object Lazies {
    fun modeOf(mode: Int): LazyThreadSafetyMode = LazyThreadSafetyMode.entries[mode - 1]

    @Suppress("UNCHECKED_CAST")
    fun <T> createLazyByMode(mode: LazyThreadSafetyMode = LazyThreadSafetyMode.SYNCHRONIZED, initializer: () -> Any?): Lazy<T> =
        kotlin.lazy(mode) { initializer() as T }

    fun <T> createLazyByMode(mode: Int, initializer: () -> Any?): Lazy<T> = createLazyByMode(modeOf(mode), initializer)

    fun <T> lazy(mode: Int, initializer: () -> Any?): Lazy<T> = createLazyByMode(mode, initializer)

    fun <T> create(mode: Int, initializer: () -> Any?): Lazy<T> = createLazyByMode(mode, initializer)

    fun <T> createSynchronizedLazy(initializer: () -> Any?): Lazy<T> = createLazyByMode(LazyThreadSafetyMode.SYNCHRONIZED, initializer)
}
