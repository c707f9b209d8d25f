package com.drarano.uaprepository

/** OAuth grant type of oauth/access_token. */
enum class GrantType(val value: String) {
    AuthCode("authorization_code"),
    RefreshToken("refresh_token")
}
