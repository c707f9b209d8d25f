package com.drarano.uaprepository.model

import L9.o_2

data class AlexaLinkInfo(
    @field:o_2(name = "alexa_smart")
    val alexaSmart: AlexaSmart
) {
    /**
     * appLink and webLink are var, so they can be reassigned after construction; client_id cannot.
     */
    data class AlexaSmart(
        @field:o_2(name = "client_id")
        val client_id: String = "",
        @field:o_2(name = "app_link")
        var appLink: String = "",
        @field:o_2(name = "web_link")
        var webLink: String = ""
    )
}
