/*
 * Moshi body pairing code with subs_uid, both defaulting to empty.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class StripePreviewRequest(
    @Json(name = "code") val code: String = "",
    @Json(name = "subs_uid") val subs_uid: String = ""
)
