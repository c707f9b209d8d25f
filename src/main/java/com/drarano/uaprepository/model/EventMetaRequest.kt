package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * data accepts elements of any type; solsalixId is the only nullable field and defaults to null.
 */
data class EventMetaRequest(@Json(name = "data")
                            val data: List<Any> = emptyList(),
                            @Json(name = "type")
                            val type: String = "",
                            @Json(name = "solsalix_no")
                            val solsalixId: String? = null)
