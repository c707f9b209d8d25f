package com.drarano.uaprepository.model

import L9.o_2

/**
 * Every property has a default, so ServiceInfo() builds an instance with an empty services list
 * and no nulls.
 */
data class ServiceInfo(
    @field:o_2(name = "services")
    val services: List<Service> = emptyList()
) {
    data class Service(
        @field:o_2(name = "devices")
        val devices: List<Device> = emptyList(),
        @field:o_2(name = "name")
        val name: String = ""
    ) {
        /**
         * enabled is an Int here, while Filter.enable is a Boolean; the two flags are separate
         * fields.
         */
        data class Device(
            @field:o_2(name = "solsalix_id")
            val solsalixId: String = "",
            @field:o_2(name = "type")
            val type: String = "",
            @field:o_2(name = "enabled")
            val enabled: Int = 0,
            @field:o_2(name = "token")
            val token: String = "",
            @field:o_2(name = "filter")
            val filter: Filter = Filter()
        ) {
            data class Filter(
                @field:o_2(name = "enable")
                val enable: Boolean = false
            )
        }
    }
}
