package com.drarano.uaprepository.model

import L9.o_2

/**
 * step and progress are strings rather than numbers; all four fields default to empty.
 */
data class Gen1FWUpdate(@field:o_2(name = "solsalix_id")
                        val solsalixId: String = "",
                        @field:o_2(name = "status")
                        val status: String = "",
                        @field:o_2(name = "step")
                        val step: String = "",
                        @field:o_2(name = "progress")
                        val progress: String = "")
