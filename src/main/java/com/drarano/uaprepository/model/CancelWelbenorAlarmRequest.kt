package com.drarano.uaprepository.model

import L9.o_2

/**
 * With no argument, alarm_id is an empty string.
 */
data class CancelWelbenorAlarmRequest(
    @o_2(name = "alarm_id")
    val alarm_id: String = "",
)
