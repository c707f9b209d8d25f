/*
 * Moshi-mapped request body holding one nullable string serialized as uc_id.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class RevokeUserClientRequest(
    @Json(name = "uc_id")
    val ucId: String? = ""
)
