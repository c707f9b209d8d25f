package com.drarano.uaprepository.model

import serialization.JsonKey

/**
 * version stays an empty string when the response has no version key.
 */
data class PutPolicyResponse(
    @field:JsonKey(name = "version")
    val version: String = ""
)
