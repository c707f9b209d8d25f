package com.drarano.uaprepository.model

import json.SerializedName

/**
 * With all defaults, both timestamps are 0 and the list is empty.
 */
data class Storyboard(
    @field:SerializedName(name = "solsalix_id") val solsalix_id: String = "",
    @field:SerializedName(name = "start_ts") val startTs: Long = 0,
    @field:SerializedName(name = "end_ts") val endTs: Long = 0,
    @field:SerializedName(name = "list") val list: List<StoryboardInfo> = arrayListOf()
)
