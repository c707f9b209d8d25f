package com.drarano.uaprepository.model

import L9.o_2
import java.util.LinkedHashMap

/**
 * msg defaults to an empty LinkedHashMap, which keeps entry order. settings alone is nullable and
 * defaults to null, not to an empty Settings.
 */
data class PromotionContent(@field:o_2(name = "msg")val msg: Map<String, Message> = LinkedHashMap(),@field:o_2(name = "hyperlink")val hyperLink: String= "",@field:o_2(name = "videoPic")val videoPic: String = "", @field:o_2(name = "nopopup")val nopopup: Boolean = false,@field:o_2(name = "youtube")val youtube: String = "",@field:o_2(name = "settings") val settings: Settings?= null,) {
    data class Message(@field:o_2(name = "header")val header: String = "",@field:o_2(name = "content")val content: String = "",@field:o_2(name = "cta")val cta: String = "")
    data class Settings(@field:o_2(name = "offer")val offer: Map<String, List<String>> = LinkedHashMap())
}
