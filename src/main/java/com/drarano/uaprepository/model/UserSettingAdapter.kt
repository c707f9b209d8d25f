package com.drarano.uaprepository.model

import com.squareup.moshi.FromJson
import L9.I
import com.squareup.moshi.ToJson

class UserSettingAdapter {

    val moshi: I by lazy {
        I(E7.c_2(1))
    }

    /**
     * A null or empty string yields a default UserSetting instead of being parsed.
     */
    @FromJson
    fun fromJson(varue: String?): AccountInfo.UserSetting = varue?.takeIf { it.isNotEmpty() }?.let {
        moshi.a(AccountInfo.UserSetting::class.java).b(it)
    } ?: AccountInfo.UserSetting()

    @ToJson
    fun toJson(varue: AccountInfo.UserSetting): String = moshi.a(AccountInfo.UserSetting::class.java).d(varue)
}
