package com.drarano.uaprepository.utils

import L9.o_2

/**
 * result is true when the field is absent from the payload.
 */
data class OpenApiResultResponse(
    @o_2(name = "result")
    val result: Boolean = true
)
