package com.drarano.uaprepository.model

import L9.o_2

/**
 * Unlike BindDevice, this carries session_id in place of device_model.
 */
data class BindDeviceRequest(
        @o_2(name = "mac")
        val mac: String = "",
        @o_2(name = "solsalix_id")
        val solsaLixId: String = "",
        @o_2(name = "session_id")
        val session_id: String = "",
)
