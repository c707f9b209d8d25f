package com.drarano.uaprepository.model

import L9.Json

data class Verify2fAuthRequest(
    @field:Json(name = "auth_code")
    val authCode: String = "",
    @field:Json(name = "2fa_session_id")
    val faSessionId: String = "",
    @field:Json(name = "uc_id")
    val ucId: String = "",
    @field:Json(name = "response_type")
    val response_type: String = "access_token"
)
