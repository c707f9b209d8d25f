package com.drarano.uaprepository.model

import com.squareup.moshi.ToJson
import com.squareup.moshi.FromJson

class AnyToIntAdapter {
    // Maps 1 or true to 1, anything else to 0
    @FromJson
    @AnyToInt
    fun fromJson(value: Any): Int {
        // when compares with equals, so a Long or Double 1 is matched by its numeric value.
        return when (value) {
            1 -> 1
            true -> 1
            is Number -> if (value.toDouble() == 1.0) 1 else 0
            else -> 0
        }
    }

    @ToJson
    fun toJson(@AnyToInt value: Int): Any {
        // A value read from true is written back as the number 1.
        return value
    }
}
