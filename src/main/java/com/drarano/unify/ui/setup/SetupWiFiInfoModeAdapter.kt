/*
 * Moshi adapter for WifiMode: only "0", empty or null read as Infrastructure, so "2" reads as
 * AdHoc and is written back as "1".
 */
package com.drarano.unify.ui.setup

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import app.setup3.WifiMode

class SetupWiFiInfoModeAdapter {
    @FromJson
    fun fromJson(value: String?): WifiMode = when (value) {
        null -> WifiMode.Infrastructure
        "" -> WifiMode.Infrastructure
        "0" -> WifiMode.Infrastructure
        else -> WifiMode.AdHoc
    }

    @ToJson
    fun toJson(value: WifiMode): String = when (value) {
        WifiMode.Infrastructure -> "0"
        else -> "1"
    }
}
