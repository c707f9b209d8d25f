/*
 * Holds one promotion record whose properties Moshi maps from snake_case JSON keys.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class Promotion(@Json(name = "uuid")val uuid: String = "",@Json(name = "begin_time")val beginTime: Long = 0,@Json(name = "end_time")val endTime: Long = 0,@Json(name = "file")val file: String? = "",@Json(name = "type")val type: Int? = null,val json:String = "",)
