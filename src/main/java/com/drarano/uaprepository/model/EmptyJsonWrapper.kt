package com.drarano.uaprepository.model

import L9.o_2

/**
 * data defaults to a new plain Any, so it is never null.
 */
data class EmptyJsonWrapper(
    @field:o_2(name = "data") var data: Any = Any(),
)
