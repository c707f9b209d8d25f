package com.drarano.uaprepository.model

import L9.o_2
import bb.HashUtils
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

data class EventIndexRequest(
    @field:o_2(name = "start_ts") var startTs: Long =
        HashUtils.now() - TimeUnit.DAYS.toMillis(30),
    @field:o_2(name = "utc_offset") var utcOffset: Int = TimeUnit.HOURS.convert(GregorianCalendar().timeZone.rawOffset.toLong(), TimeUnit.MILLISECONDS).toInt(),
    @field:o_2(name = "end_ts") var endTs: Long = HashUtils.now(),
)
