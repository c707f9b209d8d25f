/*
 * Mutable pair of start and end times, both defaulting to 0L.
 */
package com.drarano.uaprepository.model

data class EventPath(
    var startTime: Long = 0L,
    var endTime: Long = 0L
)
