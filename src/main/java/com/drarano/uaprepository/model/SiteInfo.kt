/*
 * Holds site and API strings with the JSON key names Moshi uses for them.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Every field defaults to an empty string.
 */
data class SiteInfo(
    @Json(name = "target_site") val targetSite: String = "",
    @Json(name = "api_site") val apiSite: String = "",
    @Json(name = "dcd_ca") val dcdCa:String ="",
    @Json(name = "dcd_da") val dcdDa:String ="",
    @Json(name = "sas_stun") val sasStun:String =""
)
