package com.drarano.uaprepository.model

import L9.o_2

/**
 * Timestamps are Doubles here, and toEventMeta narrows them to Long.
 */
data class GetEventMetaData(
    @field:o_2(name = "solsalix_no") val solsalixNo: String = "",
    @field:o_2(name = "start_ts") val startTs: Double = 0.0,
    @field:o_2(name = "end_ts") val endTs: Double = 0.0
)
