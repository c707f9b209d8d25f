/*
 * Moshi request body; nullable startTs and endTs can stay unset, while timestamp defaults to zero.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class StoryboardRequest(
    @Json(name = "solsalix_id") val solsalix_id: String = "",
    @Json(name = "start_ts") val startTs: Long? = null,
    @Json(name = "end_ts") val endTs: Long? = null,
    @Json(name = "timestamp") val timestamp: Long = 0
)
