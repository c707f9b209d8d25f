/*
 * Gives every Throwable a log() call whose empty body does nothing.
 */
package com.drarano.uaprepository.utils

fun Throwable.log() {
}
