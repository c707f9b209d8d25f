package com.drarano.uaprepository.model

import L9.o_2

/**
 * Every field has a default, so every constructor argument is optional.
 */
data class NVRSession(
    @o_2(name = "solsalix_id")
    val solsalix_id: String = "",
    @o_2(name = "session_id")
    val session_id: String = "",
    @o_2(name = "start_ts")
    val startTs: Long = 0,
    @o_2(name = "mode")
    val mode: Int = 0,
    @o_2(name = "expired_at")
    val expired_at: Long = 0
)
