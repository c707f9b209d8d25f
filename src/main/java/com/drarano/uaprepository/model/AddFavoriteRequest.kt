package com.drarano.uaprepository.model

import L9.o_2

/**
 * Every field has a default, so the class can be built without arguments.
 */
data class AddFavoriteRequest(
    @field:o_2(name = "subs_uid") val subsUid: String = "",
    @field:o_2(name = "solsalix_id") val solsalixId: String = "",
    @field:o_2(name = "timestamp") val timestamp: Long = 0L
)
