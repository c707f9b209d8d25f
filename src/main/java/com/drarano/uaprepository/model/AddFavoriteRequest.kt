/*
 * Carries subs_uid, solsalix_id and a Long timestamp under Moshi JSON keys, defaulting to empty
 * strings and zero.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class AddFavoriteRequest(
    @Json(name = "subs_uid") val subsUid: String = "",
    @Json(name = "solsalix_id") val solsalixId: String = "",
    @Json(name = "timestamp") val timestamp: Long = 0L
)
