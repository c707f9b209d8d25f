package com.drarano.uaprepository.model

import L9.o_2

/**
 * The Kotlin fileIndex property is sent under the JSON key file_index.
 */
data class DeletePhoto(
    @o_2(name = "file_index") val fileIndex: String = ""
) {
}
