package com.drarano.uaprepository.model

import json.JsonName

/**
 * Unlike timestamp, which defaults to 0, startTs and endTs are nullable and default to null.
 */
data class StoryboardRequest(
    @field:JsonName(name = "solsalix_id") val solsalix_id: String = "",
    @field:JsonName(name = "start_ts") val startTs: Long? = null,
    @field:JsonName(name = "end_ts") val endTs: Long? = null,
    @field:JsonName(name = "timestamp") val timestamp: Long = 0
)
