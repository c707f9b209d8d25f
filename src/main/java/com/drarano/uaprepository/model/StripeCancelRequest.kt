/*
 * Moshi request body carrying one subs_uid field, empty by default.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class StripeCancelRequest(@Json(name = "subs_uid") val subs_uid: String = "")
