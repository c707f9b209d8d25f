package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * solsalixId is a list, so one request can name several devices.
 */
data class DisableCloudRecordingDeviceRequest(
    @Json(name = "subs_uid") val subsUid: String = "",
    @Json(name = "solsalix_id") val solsalixId: List<String> = emptyList(),
)
