package com.drarano.uaprepository.model

import L9.o_2
import android.os.Build

/**
 * appVersion has no default and must always be passed; osVersion defaults to the Android release
 * string of the running device.
 */
data class ServiceRequest(
    @field:o_2(name = "services")
    val services: MutableList<Service> = mutableListOf(),
    @field:o_2(name = "os_ver")
    val osVersion: String = Build.VERSION.RELEASE,
    @field:o_2(name = "app_ver")
    val appVersion: String
) {
    data class Service(
        @field:o_2(name = "devices")
        val devices: MutableList<Device> = mutableListOf(),
        @field:o_2(name = "name")
        val name: String = "mpn"
    ) {
        data class Device(
            @field:o_2(name = "solsalix_id")
            val solsalixId: String = "0",
            @field:o_2(name = "type")
            val type: String = "android",
            @field:o_2(name = "enabled")
            var enabled: Int = 0,
            @field:o_2(name = "token")
            val token: String = ""
        )
    }
}
