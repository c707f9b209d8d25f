/*
 * A Moshi-mapped session record with ids, a start time, an integer mode and an expiry value.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Unlike the request model, startTs here is non-null and defaults to 0.
 */
data class NVRSession(
    @Json(name = "solsalix_id")
    val solsalix_id: String = "",
    @Json(name = "session_id")
    val session_id: String = "",
    @Json(name = "start_ts")
    val startTs: Long = 0,
    @Json(name = "mode")
    val mode: Int = 0,
    @Json(name = "expired_at")
    val expired_at: Long = 0
)
