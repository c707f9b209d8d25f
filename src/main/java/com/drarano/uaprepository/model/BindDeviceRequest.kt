/*
 * Moshi request body tying a device's mac and solsalix_id to a session_id, each defaulting to
 * empty.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class BindDeviceRequest(
        @Json(name = "mac")
        val mac: String = "",
        @Json(name = "solsalix_id")
        val solsaLixId: String = "",
        @Json(name = "session_id")
        val session_id: String = "",
)
