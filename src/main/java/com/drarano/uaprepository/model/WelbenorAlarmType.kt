package com.drarano.uaprepository.model

/**
 * Each entry's value is the lowercase string stored in WelbenorAlarmInfo.alarm_type.
 */
enum class WelbenorAlarmType(val value:String) {
    Emergency("emergency"),
    WaterLeak("waterleak"),
}
