package com.drarano.uaprepository.model

import L9.o_2

data class EventList(
    @field:o_2(name = "type") var type: String = "",
    @field:o_2(name = "date") var date: String = "",
    @field:o_2(name = "num") var num: Int = 0,
    @field:o_2(name = "first_event_ts") var firstEventTs: Long = 0,
    @field:o_2(name = "last_event_ts") var lastEventTs: Long = 0,
    @field:o_2(name = "data") var event: List<Event> = listOf(),
    @field:o_2(name = "path") var path: String = "",
)
