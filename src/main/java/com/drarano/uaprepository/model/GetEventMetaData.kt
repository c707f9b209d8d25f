/*
 * One Moshi entry; start_ts and end_ts decode as Double, defaulting to 0.0.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class GetEventMetaData(
    @Json(name = "solsalix_no") val solsalixNo: String = "",
    @Json(name = "start_ts") val startTs: Double = 0.0,
    @Json(name = "end_ts") val endTs: Double = 0.0
)
