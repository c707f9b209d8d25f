package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Has the same JSON shape as UnbindDevice and carries only solsalix_id.
 */
data class UnbindDeviceRequest(
    @Json(name = "solsalix_id")
    val solsaLixId: String = ""
)
