/*
 * Describes one routing entry that links an event id and name to a goto id and name; absent JSON
 * fields fall back to zero, false or empty.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class NotificationRouter(
        @Json(name = "id") val id: Int = 0,
        @Json(name = "event_id") val eventId: Int = 0,
        @Json(name = "event_name") val eventName: String = "",
        @Json(name = "is_online") val isOnline: Boolean = false,
        @Json(name = "goto_id") val gotoId: Int = 0,
        @Json(name = "goto_name") val gotoName: String = ""
)
