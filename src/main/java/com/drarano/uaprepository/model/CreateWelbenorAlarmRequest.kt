package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Create Welbenor Alarm Request
 *
 * @property solsalix_no
 * @property event_ts
 * @property subs_uid
 */
data class CreateWelbenorAlarmRequest(
    @Json(name = "solsalix_no") val solsalix_no: String = "",
    @Json(name = "event_ts") val event_ts: Long? = 0,
    @Json(name = "subs_uid") val subs_uid: String? = ""
)
