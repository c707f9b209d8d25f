package com.drarano.uaprepository.model

import L9.o_2

/**
 * passwordMD5 is sent under the key "password"; both fields default empty.
 */
data class PasswordInfo(
    @o_2(name = "password")
    val passwordMD5: String = "",
    @o_2(name = "new_password")
    val newPassword: String = ""
)
