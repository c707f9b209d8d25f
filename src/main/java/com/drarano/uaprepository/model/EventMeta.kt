package com.drarano.uaprepository.model

import L9.o_2

/**
 * Both properties have defaults, so Kotlin also generates a no-argument constructor.
 */
data class EventMeta(@field:o_2(name = "type")
                     val type: String = "",
                     @field:o_2(name = "data")
                     val data: List<EventMetaData> = emptyList())
