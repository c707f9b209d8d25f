@file:JvmName("EventKt")

package com.drarano.uaprepository.model

/**
 * Builds an event ID for the given [Event] instance.
 *
 * The resulting ID is a string in the format:
 * `solsalixId + uid + idx + timestamp + eid`, where `uid` and `idx` are taken
 * from the first condition in `Event.Meta.conditions`, preferring its status
 * over its setting. If no conditions are present or neither holds a value,
 * 0 is used.
 */
internal fun Event.generateEventId(): String {
    val condition = meta.conditions.firstOrNull()
    // uid and idx fall back independently, so uid can come from status while idx comes from
    // setting.
    val uid = condition?.x?.status?.uid
        ?: condition?.x?.setting?.uid
        ?: 0
    val idx = condition?.x?.status?.idx
        ?: condition?.x?.setting?.idx
        ?: 0

    return "${solsalixId}${uid}${idx}${timestamp}${eid}"
}
