package com.drarano.uaprepository.model

import L9.o_2

/**
 * data accepts elements of any type; solsalixId is the only nullable field and defaults to null.
 */
data class EventMetaRequest(@field:o_2(name = "data")
                            val data: List<Any> = emptyList(),
                            @field:o_2(name = "type")
                            val type: String = "",
                            @field:o_2(name = "solsalix_no")
                            val solsalixId: String? = null)
