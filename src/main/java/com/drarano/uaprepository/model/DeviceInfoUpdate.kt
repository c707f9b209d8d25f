package com.drarano.uaprepository.model

import L9.o_2

/**
 * Request and Response share this sealed parent. In Request only solsalixId lacks a default, so
 * every request must name a device.
 */
sealed class DeviceInfoUpdate {
    data class Request(
        @field:o_2(name = "device_name") var deviceName: String? = null,

        @field:o_2(name = "force_unverify") var forceUnverify: Boolean? = null,

        @field:o_2(name = "meta_info") var metaInfo: MetaInfo? = null,

        @field:o_2(name = "solsalix_id") var solsalixId: String,

        @field:o_2(name = "olson_tz") var olson_tz: String? = null
    ) : DeviceInfoUpdate()

    data class Response(
        @field:o_2(name = "result") var result: String = ""
    ) : DeviceInfoUpdate()
}
