/*
 * Request body that sends the same "2fa_session_id" and "uc_id" keys as non-null strings, with
 * type defaulting to push.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class Regenerate2faRequest(
    @Json(name = "2fa_session_id")
    val faSessionId: String = "",
    @Json(name = "uc_id")
    val ucId: String = "",
    @Json(name = "type")
    val type: String = "push"
)
