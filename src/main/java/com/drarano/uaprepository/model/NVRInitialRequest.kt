/*
 * A Moshi-mapped payload with identifiers, an optional start and end time, a timestamp and a
 * favorite flag.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Only startTs and endTs are nullable; the other fields default to empty, zero or false.
 */
data class NVRInitialRequest (
    @Json(name = "solsalix_id")
    val solsalix_id: String = "",
    @Json(name = "subs_uid")
    val subs_uid: String = "",
    @Json(name = "start_ts")
    val startTs: Long? = null,
    @Json(name = "end_ts")
    val endTs: Long? = null,
    @Json(name = "timestamp")
    val timestamp: Long = 0,
    @Json(name = "favorite")
    val favorite: Boolean = false
)
