package com.drarano.uaprepository.model

import L9.o_2

/**
 * Every field defaults to empty; tags defaults to an empty list.
 */
data class Photo(
    @o_2(name = "file_index")
    val fileIndex: String = "",
    @o_2(name = "tags")
    val tags: List<String> = listOf(),
    @o_2(name = "url")
    val url: String = "",
    @o_2(name = "version")
    val version: String = "",
)
