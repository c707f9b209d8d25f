package com.drarano.uaprepository

/** Third-party sign-in provider, sent as the service of connect_sdk. */
enum class OauthService(val value: String) {
    GOOGLE("google"),
    APPLE("apple"),
    FACEBOOK("facebook")
}
