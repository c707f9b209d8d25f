/*
 * Maps a JSON "subs" string array to a list, defaulting to empty.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class ProcessReceipt(@Json(name = "subs") val subs: List<String> = listOf())
