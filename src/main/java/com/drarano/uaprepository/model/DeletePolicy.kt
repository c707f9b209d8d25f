/*
 * Moshi JSON model carrying a policy version string under the JSON key version.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class DeletePolicy(
    @Json(name = "version") val version: String = ""
) {

}
