package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * alarm_type holds a WelbenorAlarmType value string, not the enum name, and defaults to
 * "emergency".
 */
data class WelbenorAlarmInfo(
        @Json(name = "location_idx")
        val location_idx: Int = 0,
        @Json(name = "alarm_id")
        val alarm_id: String = "",
        @Json(name = "alarm_type")
        val alarm_type: String = WelbenorAlarmType.Emergency.value,
        @Json(name = "timestamp")
        val timestamp: Long = 0

)
