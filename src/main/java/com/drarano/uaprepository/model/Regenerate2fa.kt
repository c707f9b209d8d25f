/*
 * Moshi JSON shape mapping the "2fa_session_id" key to faSessionId; both string fields are
 * nullable, and expiresAt defaults to zero.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class Regenerate2fa(
    @Json(name = "expires_at")
    val expiresAt: Long = 0,
    @Json(name = "2fa_session_id")
    val faSessionId: String? = "",
    @Json(name = "uc_id")
    val ucId: String? = ""
)
