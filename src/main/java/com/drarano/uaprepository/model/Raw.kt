/*
 * Moshi JSON shape pairing a numeric value with its timestamp, both defaulting to zero.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class Raw(
    @Json(name = "timestamp")
    val timestamp: Long = 0,
    @Json(name = "value")
    val value: Double = 0.0
)
