package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Request and Response share this sealed parent. In Request only solsalixId lacks a default, so
 * every request must name a device.
 */
sealed class DeviceInfoUpdate {
    data class Request(
        @Json(name = "device_name") var deviceName: String? = null,

        @Json(name = "force_unverify") var forceUnverify: Boolean? = null,

        @Json(name = "meta_info") var metaInfo: MetaInfo? = null,

        @Json(name = "solsalix_id") var solsalixId: String,

        @Json(name = "olson_tz") var olson_tz: String? = null
    ) : DeviceInfoUpdate()

    data class Response(
        @Json(name = "result") var result: String = ""
    ) : DeviceInfoUpdate()
}
