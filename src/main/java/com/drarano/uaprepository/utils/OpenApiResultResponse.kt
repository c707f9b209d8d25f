package com.drarano.uaprepository.utils

import com.squareup.moshi.Json

/**
 * result is true when the field is absent from the payload.
 */
data class OpenApiResultResponse(
    @Json(name = "result")
    val result: Boolean = true
)
