package com.drarano.uaprepository.model

import L9.o_2

/**
 * Defaults of zero, empty and false let an instance build with no arguments.
 */
data class NotificationRouter(
        @o_2(name = "id") val id: Int = 0,
        @o_2(name = "event_id") val eventId: Int = 0,
        @o_2(name = "event_name") val eventName: String = "",
        @o_2(name = "is_online") val isOnline: Boolean = false,
        @o_2(name = "goto_id") val gotoId: Int = 0,
        @o_2(name = "goto_name") val gotoName: String = ""
)
