package com.drarano.uaprepository.model

import L9.o_2
import bb.HashUtils
import java.util.concurrent.TimeUnit

data class EventListRequest(
    @field:o_2(name = "start_ts") var startTs: Long = HashUtils.now() - TimeUnit.DAYS.toMillis(7),
    @field:o_2(name = "end_ts") var endTs: Long = HashUtils.now(),
)
