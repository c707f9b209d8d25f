/*
 * Moshi JSON shape pairing a store with an optional code and its expiry, defaulting to empty or
 * zero.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class PromotionStoreCode(
    @Json(name = "store")
    val store: String = "",
    @Json(name = "code")
    val code: String? = "",
    @Json(name = "code_expires_at")
    val `code_expires_at`: Long = 0
)
