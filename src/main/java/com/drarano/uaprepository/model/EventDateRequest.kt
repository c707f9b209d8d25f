package com.drarano.uaprepository.model

import L9.o_2
import bb.HashUtils
import java.util.concurrent.TimeUnit

data class EventDateRequest(
    @field:o_2(name = "start_ts") var startTs: Long = HashUtils.now() - TimeUnit.DAYS.toMillis(7),
    @field:o_2(name = "end_ts") var endTs: Long = HashUtils.now(),
    @field:o_2(name = "utc_offset") var utcOffset: Float = 0f,
)
