/*
 * JSON wrapper whose error field holds the server's Error object.
 */
package com.drarano.uaprepository.utils

import com.squareup.moshi.Json

data class OpenApiExceptionData(
    @Json(name = "error")
    val error: Error = Error()
)
