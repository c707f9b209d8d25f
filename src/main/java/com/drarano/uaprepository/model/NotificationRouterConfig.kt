/*
 * Top-level router configuration: a numeric version plus the routing entries, empty when absent.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class NotificationRouterConfig(
        @Json(name = "version") val version: Double = 0.0,
        @Json(name = "notification_router") val notificationRouter: List<NotificationRouter> = listOf()
)
