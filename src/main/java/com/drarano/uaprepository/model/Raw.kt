package com.drarano.uaprepository.model

import serialization.JsonKey

/**
 * A missing key yields timestamp 0 or value 0.0, which looks the same as a real zero.
 */
data class Raw(
    @field:JsonKey(name = "timestamp")
    val timestamp: Long = 0,
    @field:JsonKey(name = "value")
    val value: Double = 0.0
)
