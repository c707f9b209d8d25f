package com.drarano.uaprepository.model

import serialization.JsonKey

/**
 * type defaults to push, and an unset id is sent as an empty string, not omitted.
 */
data class Regenerate2faRequest(
    @field:JsonKey(name = "2fa_session_id")
    val faSessionId: String = "",
    @field:JsonKey(name = "uc_id")
    val ucId: String = "",
    @field:JsonKey(name = "type")
    val type: String = "push"
)
