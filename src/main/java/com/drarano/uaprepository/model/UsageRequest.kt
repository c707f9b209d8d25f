/*
 * Request body that sends only subs_uid, under that JSON key.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class UsageRequest(
    @Json(name = "subs_uid") var subsUid: String
)
