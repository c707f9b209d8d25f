package com.drarano.uaprepository.model

import L9.o_2

/**
 * solsalixId takes a list of ids under one subsUid; both default to empty.
 */
data class EnableCloudRecordingDeviceRequest(
    @field:o_2(name = "subs_uid") val subsUid: String = "",
    @field:o_2(name = "solsalix_id") val solsalixId: List<String> = emptyList(),
)
