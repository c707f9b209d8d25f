package com.drarano.uaprepository.model

import L9.o_2

/**
 * Timestamps default to 0L and solsalixNo to an empty string.
 */
data class EventMetaData(@field:o_2(name = "solsalix_no")
                         val solsalixNo: String = "",
                         @field:o_2(name = "start_ts")
                         val startTs: Long = 0L,
                         @field:o_2(name = "end_ts")
                         val endTs: Long = 0L)
