/*
 * JSON shape of a server error: type, numeric code, message and timestamp.
 */
package com.drarano.uaprepository.utils

import com.squareup.moshi.Json

data class Error(
    @Json(name = "type")
    val type: String = "",
    @Json(name = "code")
    val code: Int = 0,
    @Json(name = "message")
    val message: String = "",
    @Json(name = "timestamp")
    val timestamp: Long? = 0L
)
