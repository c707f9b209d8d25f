/*
 * Holds one storyboard entry mapped by Moshi from snake_case JSON keys, with zero or empty
 * defaults.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class StoryboardInfo(
    @Json(name = "start_ts") val startTs: Long = 0,
    @Json(name = "end_ts") val endTs: Long = 0,
    @Json(name = "attribute") val attribute: String = "",
    @Json(name = "blank_list") val blankList: List<Int> = emptyList(),
    @Json(name = "path") val path: String = ""
)
