package com.drarano.uaprepository.model

import serialization.JsonKey

/**
 * Missing keys keep these defaults, but code may still arrive as null, so check for both null and
 * empty.
 */
data class PromotionStoreCode(
    @field:JsonKey(name = "store")
    val store: String = "",
    @field:JsonKey(name = "code")
    val code: String? = "",
    @field:JsonKey(name = "code_expires_at")
    val `code_expires_at`: Long = 0
)
