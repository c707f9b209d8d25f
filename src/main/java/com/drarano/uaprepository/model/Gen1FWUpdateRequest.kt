package com.drarano.uaprepository.model

import L9.o_2

/**
 * mac defaults to an empty string, so only solsalixId must be supplied.
 */
data class Gen1FWUpdateRequest(
    @field:o_2(name = "solsalix_id") val solsalixId: String,
    @field:o_2(name = "mac") val mac: String = ""
)
