/*
 * Adds list items under derived keys; later duplicate keys overwrite earlier ones.
 */
package com.drarano.uaprepository.utils

fun <T> HashMap<String, T>.putList(list: List<T>, key: (T) -> String) {
    for (item in list) {
        put(key(item), item)
    }
}
