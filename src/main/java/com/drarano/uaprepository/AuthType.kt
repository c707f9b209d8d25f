package com.drarano.uaprepository

/** How a two-factor sign-in is confirmed (the type of auth_regen). */
enum class AuthType(val value: String) {
    Email("email"),
    PUSH("push")
}
