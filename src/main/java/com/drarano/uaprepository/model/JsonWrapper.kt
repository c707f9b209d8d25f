/*
 * Generic envelope for a payload stored under the JSON data key.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class JsonWrapper<out T>(@Json(name = "data")var data: @UnsafeVariance T)
