/*
 * A plain data holder for a news popup's name, text and timestamp strings.
 */
package com.drarano.uaprepository.model

/**
 * Timestamps are kept as strings; newsName is the only mutable field.
 */
data class NewsPopup(
    var newsName: String = "",
    val release_timestamp:String = "",
    val start_timestamp:String = "",
    val end_timestamp: String ="",
    val msg_title: String? = "",
    val msg_body: String? = "",
    val time_range: String? = "",
    val releasetime: String? = ""
)
