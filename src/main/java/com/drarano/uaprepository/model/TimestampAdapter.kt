package com.drarano.uaprepository.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Date

/**
 * TimestampAdapter converts between Unix timestamps in seconds and Date objects.
 */
class TimestampAdapter {

    /**
     * Seconds times 1000 gives milliseconds, so 1700000000 becomes 1700000000000.
     */
    @FromJson
    @TimestampToDate
    fun fromJson(value: Long): Date = Date(value * 1000)

    /**
     * Integer division drops leftover milliseconds, so 1999 ms is written as 1.
     */
    @ToJson
    fun toJson(@TimestampToDate value: Date): Long = value.time / 1000
}
