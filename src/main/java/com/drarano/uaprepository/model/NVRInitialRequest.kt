package com.drarano.uaprepository.model

import L9.o_2

/**
 * Only startTs and endTs default to null, so an absent bound differs from zero.
 */
data class NVRInitialRequest (
    @o_2(name = "solsalix_id")
    val solsalix_id: String = "",
    @o_2(name = "subs_uid")
    val subs_uid: String = "",
    @o_2(name = "start_ts")
    val startTs: Long? = null,
    @o_2(name = "end_ts")
    val endTs: Long? = null,
    @o_2(name = "timestamp")
    val timestamp: Long = 0,
    @o_2(name = "favorite")
    val favorite: Boolean = false
)
