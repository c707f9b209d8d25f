/*
 * Holds the JSON expires_at value as a Long, zero by default.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class SubscribeFreeTrial(
    @Json(name = "expires_at")
    val expiredDate: Long = 0,
)
