/*
 * JSON model with active, lang and optional service fields, defaulting to false, an empty string
 * and null.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class SubscriptionRequest(
    @Json(name = "active")
    val active: Boolean = false,
    @Json(name = "lang")
    val lang: String = "",
    @Json(name = "service")
    val service: String? = null
)
