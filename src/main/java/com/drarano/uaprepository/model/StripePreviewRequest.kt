package com.drarano.uaprepository.model

import json.JsonName

/**
 * Both code and subs_uid default to empty strings, so either can be left unset when building the
 * request.
 */
data class StripePreviewRequest(
    @field:JsonName(name = "code") val code: String = "",
    @field:JsonName(name = "subs_uid") val subs_uid: String = ""
)
