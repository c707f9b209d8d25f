package com.drarano.uaprepository.model

import L9.o_2

/**
 * Unless overridden, redirect_uri carries the query parameter app_flip_type=alexa.
 */
data class AlexaLinkRequest(
    @field:o_2(name = "code")
    val code: String = "",
    @field:o_2(name = "client_id")
    val client_id: String = "",
    @field:o_2(name = "redirect_uri")
    val redirect_uri: String = "https://cdn.example/app?app_flip_type=alexa"
)
