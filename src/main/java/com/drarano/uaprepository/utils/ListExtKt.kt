package com.drarano.uaprepository.utils

/**
 * A null receiver gives false.
 */
fun <T> List<T?>?.containBy(by: (T?) -> Boolean): Boolean {
    this ?: return false
    for (item in this) {
        if (by(item)) {
            return true
        }
    }
    return false
}

/**
 * Builds a new list without the matches and leaves the receiver unchanged; a null receiver gives
 * an empty list.
 */
fun <T> List<T?>?.removeIf(by: (T?) -> Boolean): List<T?> {
    this ?: return emptyList()
    val newList = mutableListOf<T?>()
    for (item in this) {
        if (!by(item)) {
            newList.add(item)
        }
    }
    return newList
}

/** containBy in its static call form (list first), as the add-event list calls it. */
@JvmName("containByList")
fun <T> containBy(list: List<T?>?, by: (T?) -> Boolean): Boolean = list.containBy(by)
