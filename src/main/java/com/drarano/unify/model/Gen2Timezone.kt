/*
 * Moshi-mapped timezone entry read from capitalised JSON keys, with every field defaulting to an
 * empty string when its key is absent.
 */
package com.drarano.unify.model

import com.squareup.moshi.Json

data class Gen2Timezone(
    @Json(name = "Code")
    val code: String = "",
    @Json(name = "Name")
    val name: String = "",
    @Json(name = "DisplayName")
    val displayName: String = "",
    @Json(name = "UTC")
    val uTC: String = "",
    @Json(name = "Value")
    val value: String = "",
)
