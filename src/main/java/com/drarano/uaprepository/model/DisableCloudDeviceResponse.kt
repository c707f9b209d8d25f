package com.drarano.uaprepository.model

import L9.o_2

/**
 * result is false unless a value is passed in.
 */
data class DisableCloudDeviceResponse(
    @field:o_2(name = "result") val result: Boolean = false,
)
