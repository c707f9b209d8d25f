package com.drarano.uaprepository.model

import serialization.JsonKey

/**
 * Kotlin names cannot start with a digit, so faSessionId maps the 2fa_session_id key.
 */
data class Regenerate2fa(
    @field:JsonKey(name = "expires_at")
    val expiresAt: Long = 0,
    @field:JsonKey(name = "2fa_session_id")
    val faSessionId: String? = "",
    @field:JsonKey(name = "uc_id")
    val ucId: String? = ""
)
