/*
 * Holds a list of StoryboardInfo entries between start and end timestamps.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * With no arguments, both timestamps are 0.
 */
data class Storyboard(
    @Json(name = "solsalix_id") val solsalix_id: String = "",
    @Json(name = "start_ts") val startTs: Long = 0,
    @Json(name = "end_ts") val endTs: Long = 0,
    @Json(name = "list") val list: List<StoryboardInfo> = arrayListOf()
)
