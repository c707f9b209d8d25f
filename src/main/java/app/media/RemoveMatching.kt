package app.media

/**
 * A new list without the items that match; the receiver is left as it is. The scene editor drops
 * a scene's devices or automations this way.
 */
fun <T> List<T>.removeMatching(isMatching: (T) -> Boolean): List<T> = filterNot(isMatching)
