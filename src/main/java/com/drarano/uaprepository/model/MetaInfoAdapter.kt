package com.drarano.uaprepository.model

import E7.c_2
import L9.I
import com.squareup.moshi.ToJson
import com.squareup.moshi.FromJson

class MetaInfoAdapter {

    /**
     * Built once on first use, then shared by both conversions.
     */
    val moshi: I by lazy {
        I(
            c_2(
                1
            )
        )
    }

    /**
     * 把字符串解析成对象
     */
    @FromJson
    fun fromJson(value: String?): MetaInfo {
        // Null or empty input, or a null parse result, gives a default MetaInfo, so callers never
        // get null.
        val metaInfo = if (value.isNullOrEmpty()) {
            MetaInfo()
        } else {
            moshi.a(MetaInfo::class.java).b(value) ?: MetaInfo()
        }
        return metaInfo
    }

    /**
     * 把对象转换成字符串
     */
    @ToJson
    fun toJson(value: MetaInfo): String {
        return moshi.a(MetaInfo::class.java)
            .d(value)
    }

}
