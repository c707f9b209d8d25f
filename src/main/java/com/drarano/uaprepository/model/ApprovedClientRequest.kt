/*
 * Moshi request model; the @Json name maps the digit-led key 2fa_session_id onto faSessionId.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class ApprovedClientRequest(
    @Json(name = "auth_code")
    val authCode: String?="",
    @Json(name = "2fa_session_id")
    val faSessionId: String?="",
    @Json(name = "state")
    val state: Int?=0,
    @Json(name = "uc_id")
    val ucId: String?=""
)
