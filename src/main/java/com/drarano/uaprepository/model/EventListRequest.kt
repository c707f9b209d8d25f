package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import bb.HashUtils
import java.util.concurrent.TimeUnit

data class EventListRequest(
    @Json(name = "start_ts") var startTs: Long = HashUtils.now() - TimeUnit.DAYS.toMillis(7),
    @Json(name = "end_ts") var endTs: Long = HashUtils.now(),
)
