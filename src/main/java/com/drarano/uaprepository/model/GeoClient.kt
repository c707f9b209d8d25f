package com.drarano.uaprepository.model

import L9.o_2

/**
 * Both fields are nullable but default to false and an empty list.
 */
data class GeoClient(
     @field:o_2(name = "active")            var active: Boolean? = false,
     @field:o_2(name = "list")              var list: List<AssociatedDev>? = emptyList()
)
