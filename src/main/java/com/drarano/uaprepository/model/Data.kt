package com.drarano.uaprepository.model

import L9.o_2

/**
 * Data
 *
 * @property files
 * @property raw
 */
data class Data(
    @o_2(name = "file") val files: List<String> = listOf(),
    @o_2(name = "raw") val raw: List<Raw> = listOf()
)
