package com.drarano.uaprepository.model

import L9.o_2

/**
 * responseType defaults to "access_token"; the two ids default empty.
 */
data class Check2faRequest(
    @o_2(name = "2fa_session_id")
    val faSessionId: String = "",
    @o_2(name = "response_type")
    val responseType: String = "access_token",
    @o_2(name = "uc_id")
    val ucId: String = ""
)
