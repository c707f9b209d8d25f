package com.drarano.uaprepository.utils

import L9.o_2

/**
 * Defaults let absent fields deserialize; timestamp is nullable, so readers must handle null.
 */
data class Error(
    @o_2(name = "type")
    val type: String = "",
    @o_2(name = "code")
    val code: Int = 0,
    @o_2(name = "message")
    val message: String = "",
    @o_2(name = "timestamp")
    val timestamp: Long? = 0L
)
