/*
 * Builds an outgoing JSON body listing services and their devices, plus the OS release string;
 * appVersion is the only constructor argument without a default.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import android.os.Build

data class ServiceRequest(
    @Json(name = "services")
    val services: MutableList<Service> = mutableListOf(),
    @Json(name = "os_ver")
    val osVersion: String = Build.VERSION.RELEASE,
    @Json(name = "app_ver")
    val appVersion: String
) {
    data class Service(
        @Json(name = "devices")
        val devices: MutableList<Device> = mutableListOf(),
        @Json(name = "name")
        val name: String = "mpn"
    ) {
        /**
         * The enabled field is var, so it can be changed after the device is built; the defaults
         * describe an android device with id "0" and an empty token.
         */
        data class Device(
            @Json(name = "solsalix_id")
            val solsalixId: String = "0",
            @Json(name = "type")
            val type: String = "android",
            @Json(name = "enabled")
            var enabled: Int = 0,
            @Json(name = "token")
            val token: String = ""
        )
    }
}
