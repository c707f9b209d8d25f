/*
 * Models a JSON payload of services, each holding devices with a nested filter flag; Moshi maps
 * each field through its @Json name.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class ServiceInfo(
    @Json(name = "services")
    val services: List<Service> = emptyList()
) {
    data class Service(
        @Json(name = "devices")
        val devices: List<Device> = emptyList(),
        @Json(name = "name")
        val name: String = ""
    ) {
        /**
         * A device's enabled state is an Int, while its filter's enable is a Boolean; every field
         * has a default, so a Device can be built with no arguments.
         */
        data class Device(
            @Json(name = "solsalix_id")
            val solsalixId: String = "",
            @Json(name = "type")
            val type: String = "",
            @Json(name = "enabled")
            val enabled: Int = 0,
            @Json(name = "token")
            val token: String = "",
            @Json(name = "filter")
            val filter: Filter = Filter()
        ) {
            data class Filter(
                @Json(name = "enable")
                val enable: Boolean = false
            )
        }
    }
}
