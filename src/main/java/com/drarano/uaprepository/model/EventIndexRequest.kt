/*
 * Moshi-mapped request with a millisecond window and a UTC offset.
 */
package com.drarano.uaprepository.model

import com.drarano.uaprepository.utcOffsetHours
import com.squareup.moshi.Json
import java.util.concurrent.TimeUnit

/**
 * Defaults cover the 30 days before construction, and utcOffset comes from utcOffsetHours()
 * instead of 0.
 */
data class EventIndexRequest(
    @Json(name = "start_ts") var startTs: Long =
        System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30),
    @Json(name = "utc_offset") var utcOffset: Float = utcOffsetHours(),
    @Json(name = "end_ts") var endTs: Long = System.currentTimeMillis(),
)
