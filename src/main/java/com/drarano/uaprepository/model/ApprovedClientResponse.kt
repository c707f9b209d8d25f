package com.drarano.uaprepository.model

import L9.o_2

/**
 * State is nullable, so handle null as well as the default 0.
 */
data class ApprovedClientResponse(
    @field:o_2(name = "state")
    val state: Int?=0,
)
