/*
 * Exception carrying a session id, API site, expiredAt value and an email-only flag.
 */
package com.drarano.uaprepository.model

data class TwoFactorAuthenticationException(
    val sessionId: String,
    val apiSite: String,
    val expiredAt: Long,
    val isEmailOnly: Boolean
) : Exception()
