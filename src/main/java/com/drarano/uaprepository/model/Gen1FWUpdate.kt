/*
 * Moshi-mapped record of solsalix_id, status, step and progress.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Every field, progress included, is a String defaulting to empty, so numeric use needs parsing
 * first.
 */
data class Gen1FWUpdate(@Json(name = "solsalix_id")
                        val solsalixId: String = "",
                        @Json(name = "status")
                        val status: String = "",
                        @Json(name = "step")
                        val step: String = "",
                        @Json(name = "progress")
                        val progress: String = "")
