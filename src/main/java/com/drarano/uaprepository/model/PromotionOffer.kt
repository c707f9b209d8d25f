/*
 * Holds one offer as Moshi reads it, together with two mutable flags.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class PromotionOffer(@Json(name = "offer_id")val offer_id: String = "",@Json(name = "content")val content: Content = Content(),@Json(name = "status")val status: Int = 0,@Json(name = "expires_at")val expires_at: Long = 0,@Json(name = "sku_level")val sku_level: Int = 0,@Json(name = "sku_interval")val sku_interval: String? = "",@Json(name = "offer_duration")val offer_duration: Int = 0,@Json(name = "offer_interval")val offer_interval: String? = "",var ran_out:Boolean = false,var red_dot:Boolean=true){
    data class Content(@Json(name = "title")val title: String = "")
}
