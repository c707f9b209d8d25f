/*
 * Holds one url string read from JSON by Moshi, empty by default.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class StripeResponse(
    @Json(name = "url")
    val url: String = "",
)
