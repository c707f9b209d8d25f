/*
 * Moshi request body for a 2FA check, with response_type preset to access_token.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class Check2faRequest(
    @Json(name = "2fa_session_id")
    val faSessionId: String = "",
    @Json(name = "response_type")
    val responseType: String = "access_token",
    @Json(name = "uc_id")
    val ucId: String = ""
)
