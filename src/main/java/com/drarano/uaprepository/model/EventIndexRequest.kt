package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

data class EventIndexRequest(
    @Json(name = "start_ts") var startTs: Long =
        System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30),
    @Json(name = "utc_offset") var utcOffset: Float = TimeUnit.MILLISECONDS.toMinutes(GregorianCalendar().timeZone.getOffset(System.currentTimeMillis()).toLong()) / 60f,
    @Json(name = "end_ts") var endTs: Long = System.currentTimeMillis(),
)
