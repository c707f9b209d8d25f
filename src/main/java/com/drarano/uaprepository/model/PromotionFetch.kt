package com.drarano.uaprepository.model

import L9.o_2

/**
 * store defaults to "google" when not given; offer_id defaults to empty.
 */
data class PromotionFetch(@field:o_2(name = "offer_id")val offer_id:String = "", @field:o_2(name = "store")val store:String = "google")
