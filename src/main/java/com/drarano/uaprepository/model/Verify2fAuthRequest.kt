/*
 * Request body that sends an auth code with a 2FA session id and uc_id.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class Verify2fAuthRequest(
    @Json(name = "auth_code")
    val authCode: String = "",
    @Json(name = "2fa_session_id")
    val faSessionId: String = "",
    @Json(name = "uc_id")
    val ucId: String = "",
    @Json(name = "response_type")
    val response_type: String = "access_token"
)
