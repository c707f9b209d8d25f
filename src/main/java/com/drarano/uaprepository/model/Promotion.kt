package com.drarano.uaprepository.model

import L9.o_2

/**
 * Every field has a default, so the class can be built with no arguments; json alone has no o_2
 * name.
 */
data class Promotion(@field:o_2(name = "uuid")val uuid: String = "",@field:o_2(name = "begin_time")val beginTime: Long = 0,@field:o_2(name = "end_time")val endTime: Long = 0,@field:o_2(name = "file")val file: String? = "",@field:o_2(name = "type")val type: Int? = null,val json:String = "",)
