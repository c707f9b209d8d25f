package com.drarano.uaprepository.model

import L9.o_2

/**
 * ran_out and red_dot are mutable and have no o_2 name. red_dot starts true and ran_out false. The
 * two interval fields are nullable but default to empty.
 */
data class PromotionOffer(@field:o_2(name = "offer_id")val offer_id: String = "",@field:o_2(name = "content")val content: Content = Content(),@field:o_2(name = "status")val status: Int = 0,@field:o_2(name = "expires_at")val expires_at: Long = 0,@field:o_2(name = "sku_level")val sku_level: Int = 0,@field:o_2(name = "sku_interval")val sku_interval: String? = "",@field:o_2(name = "offer_duration")val offer_duration: Int = 0,@field:o_2(name = "offer_interval")val offer_interval: String? = "",var ran_out:Boolean = false,var red_dot:Boolean=true){
    data class Content(@field:o_2(name = "title")val title: String = "")
}
