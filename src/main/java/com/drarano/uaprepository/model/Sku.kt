package com.drarano.uaprepository.model

import json.SerializedName

/**
 * Every field has a default, and settings starts as a default-constructed Settings instance.
 */
data class Sku(
    @field:SerializedName(name = "channel") val channel: Int = 0,
    @field:SerializedName(name = "code") val code: String = "",
    @field:SerializedName(name = "external_code") val externalCode: String = "",
    @field:SerializedName(name = "name") val name: String = "",
    @field:SerializedName(name = "settings")  val settings : Settings = Settings()
)
