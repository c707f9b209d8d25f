/*
 * Like the disable response, it holds one boolean under the JSON key result, false unless set.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class EnableCloudDeviceResponse(
    @Json(name = "result") val result: Boolean = false,
)
