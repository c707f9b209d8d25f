/*
 * Moshi-mapped request carrying a solsalixId, a uid, a millisecond time window and a UTC offset.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import java.util.concurrent.TimeUnit

/**
 * Defaults are read at construction: endTime is now, startTime about 604,800,000 ms (7 days)
 * earlier.
 */
data class EventDateByDeviceRequest(
    @Json(name = "solsalix_id") var solsalixId: String = "",
    @Json(name = "uid") var uid: Int = 0,
    @Json(name = "start_time") var startTime: Long = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7),
    @Json(name = "end_time") var endTime: Long = System.currentTimeMillis(),
    @Json(name = "utc_offset") var utcOffset: Float = 0f,
)
