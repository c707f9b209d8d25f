/*
 * Holds numeric settings from JSON, with interval kept as a String rather than a number.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class Settings(
    @Json(name = "devices")
    val devices: Int = 0,
    @Json(name = "interval")
    val interval: String = "",
    @Json(name = "mode")
    val mode: Int = 0,
    @Json(name = "space")
    val space: Int = 0
)
