/*
 * Carries one boolean result under the JSON key result, false by default.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class DisableCloudDeviceResponse(
    @Json(name = "result") val result: Boolean = false,
)
