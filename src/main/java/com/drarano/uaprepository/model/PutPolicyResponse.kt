/*
 * Moshi JSON shape holding only a version string, which defaults to empty.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class PutPolicyResponse(
    @Json(name = "version")
    val version: String = ""
)
