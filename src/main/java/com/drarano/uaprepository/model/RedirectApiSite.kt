package com.drarano.uaprepository.model

import serialization.JsonKey

/**
 * The property is named site but reads the JSON key data.
 */
data class RedirectApiSite(
    @field:JsonKey(name = "data")
    val site: String = ""
)
