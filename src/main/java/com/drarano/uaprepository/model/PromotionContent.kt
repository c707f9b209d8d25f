/*
 * Describes a promotion's shown content: per-key header, content and cta messages, links, a popup
 * flag and optional settings mapping keys to offer lists.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import java.util.LinkedHashMap

/**
 * msg defaults to an empty LinkedHashMap, which keeps entries in insertion order.
 */
data class PromotionContent(@Json(name = "msg")val msg: Map<String, Message> = LinkedHashMap(),@Json(name = "hyperlink")val hyperLink: String= "",@Json(name = "videoPic")val videoPic: String = "", @Json(name = "nopopup")val nopopup: Boolean = false,@Json(name = "youtube")val youtube: String = "",@Json(name = "settings") val settings: Settings?= null,) {
    data class Message(@Json(name = "header")val header: String = "",@Json(name = "content")val content: String = "",@Json(name = "cta")val cta: String = "")
    data class Settings(@Json(name = "offer")val offer: Map<String, List<String>> = LinkedHashMap())
}
