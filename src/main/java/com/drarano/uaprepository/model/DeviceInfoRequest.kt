package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * DeviceInfo request model class
 */
data class DeviceInfoRequest(
    @Json(name = "solsalix_id")
    var solsalixId: String = ""
)
