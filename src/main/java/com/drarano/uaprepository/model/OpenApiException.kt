/*
 * Exception that carries an HTTP status code, a server error code, an optional timestamp and a
 * message.
 */
package com.drarano.uaprepository.model

class OpenApiException(
    val statusCode: Int = 0,
    val serverCode: Int = 0,
    val timestamp: Long? = null,
    val msg: String? = ""
) : Exception() {

    /**
     * Only server codes 14 and 101 return true; every other code, including the default 0, returns
     * false.
     */
    fun isErrorNeedLogout(): Boolean {
        return when (serverCode) {
            14 -> true
            101 -> true
            else -> false
        }
    }
}
