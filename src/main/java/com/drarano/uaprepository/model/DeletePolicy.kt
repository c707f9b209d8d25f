package com.drarano.uaprepository.model

import L9.o_2

/**
 * Wraps a single version string, sent under the JSON key version.
 */
data class DeletePolicy(
    @o_2(name = "version") val version: String = ""
) {

}
