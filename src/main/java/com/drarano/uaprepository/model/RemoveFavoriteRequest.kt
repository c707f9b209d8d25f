package com.drarano.uaprepository.model

import serialization.JsonKey

/**
 * Defaults to an empty list, so list is never null.
 */
data class RemoveFavoriteRequest(
    @field:JsonKey(name = "list")
    val list: List<Int> = listOf()
)
