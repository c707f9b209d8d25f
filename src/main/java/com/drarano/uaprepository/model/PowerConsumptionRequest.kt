package com.drarano.uaprepository.model

import L9.o_2

/**
 * idx is optional and defaults to null; timestamps default to zero.
 */
data class PowerConsumptionRequest(
    @o_2(name = "end_ts")
    val endTs: Long = 0,
    @o_2(name = "idx")
    val idx: Int? = null,
    @o_2(name = "solsalix_id")
    val solsalixId: String = "",
    @o_2(name = "start_ts")
    val startTs: Long = 0,
    @o_2(name = "uid")
    val uid: Int = 0,
)
