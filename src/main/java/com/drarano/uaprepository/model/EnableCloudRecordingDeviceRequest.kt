package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * solsalixId takes a list of ids under one subsUid; both default to empty.
 */
data class EnableCloudRecordingDeviceRequest(
    @Json(name = "subs_uid") val subsUid: String = "",
    @Json(name = "solsalix_id") val solsalixId: List<String> = emptyList(),
)
