/*
 * Holds one device's fields under the JSON keys named by @Json; every field has a default, so a
 * no-argument instance holds empty strings, false, zeros and an empty list.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class DeviceList(
    @Json(name = "mac") val mac: String = "",
    @Json(name = "solsalix_id") val solsalixId: String = "",
    @Json(name = "device_model") val deviceModel: String = "",
    @Json(name = "device_name") val deviceName: String = "",
    @Json(name = "hw_ver") val hwVer: String = "",
    @Json(name = "online") val online: Boolean = false,
    @Json(name = "gen") val gen: Int = 0,
    @Json(name = "hw_features") val hwFeatures: List<String> = emptyList(),
    @Json(name = "free_offer") val freeOffer: Int = 0
)
