/*
 * Moshi-mapped group of Event items with a type, date, count, first and last timestamps, and path.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * num and both timestamps are kept as received and are not checked against event.
 */
data class EventList(
    @Json(name = "type") var type: String = "",
    @Json(name = "date") var date: String = "",
    @Json(name = "num") var num: Int = 0,
    @Json(name = "first_event_ts") var firstEventTs: Long = 0,
    @Json(name = "last_event_ts") var lastEventTs: Long = 0,
    @Json(name = "data") var event: List<Event> = listOf(),
    @Json(name = "path") var path: String = "",
)
