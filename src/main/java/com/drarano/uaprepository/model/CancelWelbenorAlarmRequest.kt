/*
 * Moshi request body naming the alarm_id to cancel, empty by default.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class CancelWelbenorAlarmRequest(
    @Json(name = "alarm_id")
    val alarm_id: String = "",
)
