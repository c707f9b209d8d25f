package com.drarano.uaprepository.model

import L9.o_2

/**
 * Both fields default to null, so an absent value stays distinguishable.
 */
data class Geofencing(
    @field:o_2(name = "active") var active: Boolean? = null,
    @field:o_2(name = "state") var state: Int? = null,
)
