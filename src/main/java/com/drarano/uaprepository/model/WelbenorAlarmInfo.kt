package com.drarano.uaprepository.model

import L9.o_2

/**
 * alarm_type holds a WelbenorAlarmType value string, not the enum name, and defaults to
 * "emergency".
 */
data class WelbenorAlarmInfo(
        @o_2(name = "location_idx")
        val location_idx: Int = 0,
        @o_2(name = "alarm_id")
        val alarm_id: String = "",
        @o_2(name = "alarm_type")
        val alarm_type: String = WelbenorAlarmType.Emergency.value,
        @o_2(name = "timestamp")
        val timestamp: Long = 0

)
