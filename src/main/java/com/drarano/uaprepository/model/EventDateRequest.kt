/*
 * Moshi-mapped request with a millisecond window and a UTC offset.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import java.util.concurrent.TimeUnit

/**
 * Defaults span the 7 days before construction, with offset 0.
 */
data class EventDateRequest(
    @Json(name = "start_ts") var startTs: Long = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7),
    @Json(name = "end_ts") var endTs: Long = System.currentTimeMillis(),
    @Json(name = "utc_offset") var utcOffset: Float = 0f,
)
