package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Has the same single solsalix_id field as UnbindDeviceRequest.
 */
data class UnbindDevice(
    @Json(name = "solsalix_id")
    val solsaLixId: String = ""
)
