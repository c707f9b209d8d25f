package com.drarano.uaprepository.model

import json.SerializedName

/**
 * Every field defaults to an empty string, so a no-argument instance is possible.
 */
data class SiteInfo(
    @field:SerializedName(name = "target_site") val targetSite: String = "",
    @field:SerializedName(name = "api_site") val apiSite: String = "",
    @field:SerializedName(name = "dcd_ca") val dcdCa:String ="",
    @field:SerializedName(name = "dcd_da") val dcdDa:String ="",
    @field:SerializedName(name = "sas_stun") val sasStun:String =""
)
