package com.drarano.uaprepository.model

import L9.o_2

/**
 * Every property has a default, so an instance can be built with no arguments. Strings start
 * empty, online false, gen and freeOffer 0.
 */
data class DeviceList(
    @field:o_2(name = "mac") val mac: String = "",
    @field:o_2(name = "solsalix_id") val solsalixId: String = "",
    @field:o_2(name = "device_model") val deviceModel: String = "",
    @field:o_2(name = "device_name") val deviceName: String = "",
    @field:o_2(name = "hw_ver") val hwVer: String = "",
    @field:o_2(name = "online") val online: Boolean = false,
    @field:o_2(name = "gen") val gen: Int = 0,
    @field:o_2(name = "hw_features") val hwFeatures: List<String> = emptyList(),
    @field:o_2(name = "free_offer") val freeOffer: Int = 0
)
