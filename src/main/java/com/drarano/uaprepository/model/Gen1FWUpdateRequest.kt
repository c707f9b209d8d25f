package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * mac defaults to an empty string, so only solsalixId must be supplied.
 */
data class Gen1FWUpdateRequest(
    @Json(name = "solsalix_id") val solsalixId: String,
    @Json(name = "mac") val mac: String = ""
)
