/*
 * Converts between a MetaInfo and a JSON string, so a MetaInfo can be carried as a string value
 * inside other JSON. Both directions use the shared DefaultConverter Moshi instance, which is read
 * lazily on first use.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.FromJson

class MetaInfoAdapter {

    val moshi: Moshi by lazy {
        com.drarano.uaprepository.DefaultConverter.moshi
    }

    /**
     * 把字符串解析成对象
     */
    @FromJson
    fun fromJson(value: String?): MetaInfo {
        // Null or empty input gives a default MetaInfo instead of failing, and a JSON null literal
        // does the same below.
        val metaInfo = if (value.isNullOrEmpty()) {
            MetaInfo()
        } else {
            moshi.adapter(MetaInfo::class.java).fromJson(value) ?: MetaInfo()
        }
        return metaInfo
    }

    /**
     * 把对象转换成字符串
     */
    @ToJson
    fun toJson(value: MetaInfo): String {
        return moshi.adapter(MetaInfo::class.java)
            .toJson(value)
    }

}
