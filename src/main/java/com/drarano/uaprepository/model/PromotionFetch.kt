/*
 * Pairs an offer id with a store name that defaults to google.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class PromotionFetch(@Json(name = "offer_id")val offer_id:String = "", @Json(name = "store")val store:String = "google")
