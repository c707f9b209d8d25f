/*
 * Moshi JSON model naming one photo by its file_index string, empty by default.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class DeletePhoto(
    @Json(name = "file_index") val fileIndex: String = ""
) {
}
