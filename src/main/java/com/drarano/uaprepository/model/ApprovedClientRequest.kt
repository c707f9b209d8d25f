package com.drarano.uaprepository.model

import L9.o_2

/**
 * The "2fa_session_id" key is held as faSessionId because Kotlin identifiers cannot start with a
 * digit.
 */
data class ApprovedClientRequest(
    @field:o_2(name = "auth_code")
    val authCode: String?="",
    @field:o_2(name = "2fa_session_id")
    val faSessionId: String?="",
    @field:o_2(name = "state")
    val state: Int?=0,
    @field:o_2(name = "uc_id")
    val ucId: String?=""
)
