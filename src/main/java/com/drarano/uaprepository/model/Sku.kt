/*
 * Describes a product code entry with a channel, codes, a name and nested Settings.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * The defaults are channel 0, empty strings and a new Settings().
 */
data class Sku(
    @Json(name = "channel") val channel: Int = 0,
    @Json(name = "code") val code: String = "",
    @Json(name = "external_code") val externalCode: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "settings")  val settings : Settings = Settings()
)
