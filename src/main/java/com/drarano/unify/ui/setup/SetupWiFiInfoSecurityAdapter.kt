/*
 * Moshi adapter methods that convert the JSON string codes "0" to "7" into AuthType2 values and
 * back, one code per value.
 */
package com.drarano.unify.ui.setup

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import app.setup3.AuthType2

class SetupWiFiInfoSecurityAdapter {
    /**
     * Null or any unlisted code reads as Open, so "8" is written back as "0".
     */
    @FromJson
    fun fromJson(value: String?): AuthType2 = when (value) {
        "0" -> AuthType2.Open
        "1" -> AuthType2.WEPOpen
        "2" -> AuthType2.WEPShared
        "3" -> AuthType2.WPAPSK
        "4" -> AuthType2.WPA2PSK
        "5" -> AuthType2.WPAWPA2_PSK
        "6" -> AuthType2.WPA3SAE
        "7" -> AuthType2.WPAWPA2WPA3
        else -> AuthType2.Open
    }

    /**
     * These codes must stay the inverse of fromJson's, or a value that is read and written back
     * changes.
     */
    @ToJson
    fun toJson(value: AuthType2): String? = when (value) {
        AuthType2.Open -> "0"
        AuthType2.WEPOpen -> "1"
        AuthType2.WEPShared -> "2"
        AuthType2.WPAPSK -> "3"
        AuthType2.WPA2PSK -> "4"
        AuthType2.WPAWPA2_PSK -> "5"
        AuthType2.WPA3SAE -> "6"
        AuthType2.WPAWPA2WPA3 -> "7"
    }
}
