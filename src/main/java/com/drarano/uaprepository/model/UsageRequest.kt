package com.drarano.uaprepository.model

import L9.Json

/**
 * subsUid has no default, so every request must supply one.
 */
data class UsageRequest(
    @field:Json(name = "subs_uid") var subsUid: String
)
