package com.drarano.uaprepository.model

import L9.o_2

/**
 * A missing router list defaults to empty rather than null, and version defaults to 0.0.
 */
data class NotificationRouterConfig(
        @o_2(name = "version") val version: Double = 0.0,
        @o_2(name = "notification_router") val notificationRouter: List<NotificationRouter> = listOf()
)
