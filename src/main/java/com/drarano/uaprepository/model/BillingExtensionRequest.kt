/*
 * Moshi request body holding an active flag and a lang string, both defaulted.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class BillingExtensionRequest(
    @Json(name = "active")
    val active: Boolean = false,
    @Json(name = "lang")
    val lang: String = "",
)
