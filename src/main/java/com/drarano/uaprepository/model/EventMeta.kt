/*
 * Holds a Moshi-mapped type string and its list of EventMetaData entries.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class EventMeta(@Json(name = "type")
                     val type: String = "",
                     @Json(name = "data")
                     val data: List<EventMetaData> = emptyList())
