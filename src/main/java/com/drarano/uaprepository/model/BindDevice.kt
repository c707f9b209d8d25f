/*
 * Moshi record pairing a device's mac and solsalix_id with its device_model, all defaulting empty.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class BindDevice(
    @Json(name = "mac")
    val mac: String = "",
    @Json(name = "solsalix_id")
    val solsaLixId: String = "",
    @Json(name = "device_model")
    val device_model: String = ""
)
