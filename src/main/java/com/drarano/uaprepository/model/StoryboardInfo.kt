package com.drarano.uaprepository.model

import json.JsonName

/**
 * Each JSON key is set by JsonName, so Kotlin names can be renamed freely. All fields have
 * defaults, so an instance can be built with no arguments.
 */
data class StoryboardInfo(
    @field:JsonName(name = "start_ts") val startTs: Long = 0,
    @field:JsonName(name = "end_ts") val endTs: Long = 0,
    @field:JsonName(name = "attribute") val attribute: String = "",
    @field:JsonName(name = "blank_list") val blankList: List<Int> = emptyList(),
    @field:JsonName(name = "path") val path: String = ""
)
