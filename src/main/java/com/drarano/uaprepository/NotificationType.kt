package com.drarano.uaprepository

/** Push notification state sent to the service list: on, off, and off at sign-out. */
enum class NotificationType(val value: Int) {
    ON(1),
    OFF(0),
    LOG_OUT(0)
}
