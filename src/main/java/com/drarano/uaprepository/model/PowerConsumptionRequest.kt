/*
 * Holds the query for power consumption between startTs and endTs for one solsalix_id and uid, and
 * Moshi's default settings leave out a null idx.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class PowerConsumptionRequest(
    @Json(name = "end_ts")
    val endTs: Long = 0,
    @Json(name = "idx")
    val idx: Int? = null,
    @Json(name = "solsalix_id")
    val solsalixId: String = "",
    @Json(name = "start_ts")
    val startTs: Long = 0,
    @Json(name = "uid")
    val uid: Int = 0,
)
