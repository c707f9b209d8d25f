package com.drarano.uaprepository.model

import L9.o_2

/**
 * solsalixId is a list, so one request can name several devices.
 */
data class DisableCloudRecordingDeviceRequest(
    @field:o_2(name = "subs_uid") val subsUid: String = "",
    @field:o_2(name = "solsalix_id") val solsalixId: List<String> = emptyList(),
)
