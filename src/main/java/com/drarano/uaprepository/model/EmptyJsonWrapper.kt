/*
 * Wraps an arbitrary payload under the JSON key data; by default it holds a new plain Any object.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class EmptyJsonWrapper(
    @Json(name = "data") var data: Any = Any(),
)
