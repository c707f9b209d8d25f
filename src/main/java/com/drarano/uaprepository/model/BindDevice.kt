package com.drarano.uaprepository.model

import L9.o_2

/**
 * Every field defaults to an empty string when omitted.
 */
data class BindDevice(
    @o_2(name = "mac")
    val mac: String = "",
    @o_2(name = "solsalix_id")
    val solsaLixId: String = "",
    @o_2(name = "device_model")
    val device_model: String = ""
)
