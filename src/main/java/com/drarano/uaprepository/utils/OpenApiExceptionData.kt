package com.drarano.uaprepository.utils

import L9.o_2

/**
 * If the payload has no error field, a default Error with code 0 is used.
 */
data class OpenApiExceptionData(
    @o_2(name = "error")
    val error: Error = Error()
)
