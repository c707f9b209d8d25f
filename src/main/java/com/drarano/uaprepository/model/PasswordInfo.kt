/*
 * Moshi body that writes the passwordMD5 property under the JSON key "password", next to
 * "new_password".
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class PasswordInfo(
    @Json(name = "password")
    val passwordMD5: String = "",
    @Json(name = "new_password")
    val newPassword: String = ""
)
