package com.drarano.uaprepository.model

import L9.o_2
import bb.HashUtils
import java.util.concurrent.TimeUnit

data class EventDateByDeviceRequest(
    @field:o_2(name = "solsalix_id") var solsalixId: String = "",
    @field:o_2(name = "uid") var uid: Int = 0,
    @field:o_2(name = "start_time") var startTime: Long = HashUtils.now() - TimeUnit.DAYS.toMillis(7),
    @field:o_2(name = "end_time") var endTime: Long = HashUtils.now(),
    @field:o_2(name = "utc_offset") var utcOffset: Float = 0f,
)
