/*
 * Moshi adapter that carries AccountInfo.UserSetting as a JSON string and converts it with the
 * shared DefaultConverter Moshi.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson

class UserSettingAdapter {

    /**
     * The shared instance is fetched on first use, not when the adapter is built.
     */
    val moshi: Moshi by lazy {
        com.drarano.uaprepository.DefaultConverter.moshi
    }

    @FromJson
    fun fromJson(varue: String?): AccountInfo.UserSetting = varue?.takeIf { it.isNotEmpty() }?.let {
        // A null or empty string, or a parse that yields null, gives a default UserSetting().
        moshi.adapter(AccountInfo.UserSetting::class.java).fromJson(it)
    } ?: AccountInfo.UserSetting()

    @ToJson
    fun toJson(varue: AccountInfo.UserSetting): String = moshi.adapter(AccountInfo.UserSetting::class.java).toJson(varue)
}
