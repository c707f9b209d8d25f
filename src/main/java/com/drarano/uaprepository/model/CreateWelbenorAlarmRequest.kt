package com.drarano.uaprepository.model

import L9.o_2

/**
 * Create Welbenor Alarm Request
 *
 * @property solsalix_no
 * @property event_ts
 * @property subs_uid
 */
data class CreateWelbenorAlarmRequest(
    @o_2(name = "solsalix_no") val solsalix_no: String = "",
    @o_2(name = "event_ts") val event_ts: Long? = 0,
    @o_2(name = "subs_uid") val subs_uid: String? = ""
)
