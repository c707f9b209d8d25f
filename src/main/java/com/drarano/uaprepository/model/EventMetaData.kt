package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Timestamps default to 0L and solsalixNo to an empty string.
 */
data class EventMetaData(@Json(name = "solsalix_no")
                         val solsalixNo: String = "",
                         @Json(name = "start_ts")
                         val startTs: Long = 0L,
                         @Json(name = "end_ts")
                         val endTs: Long = 0L)
