package com.drarano.uaprepository.utils

import E7.c_2
import L9.I
import P9.q_2
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.TwoFactorAuthenticationException
import retrofit2.P_2

fun <T> checkResponse(response: P_2<T>): q_2<T> {
    if (response.a.isSuccessful && response.b != null) {
        // A successful response may still carry an error payload
        val successErrorData = response.c?.string()?.let {
            I(c_2(1)).a(OpenApiExceptionData::class.java).b(it)
        }
        // Any parseable error body turns a 2xx response into OpenApiException.
        if (successErrorData != null) {
            throw OpenApiException(response.a.code, successErrorData.error.code)
        }
        return q_2.d(response.b!!)
    }

    val errorStr = response.c?.string()
    val errorData = if (errorStr == null) null else I(c_2(1)).a(
        OpenApiExceptionData::class.java
    ).b(errorStr)

    errorData?.run {
        // Code 160 raises TwoFactorAuthenticationException, with the session details taken from
        // the response headers.
        if (error.code == 160) {
            val sessionID = response.a.headers["x-md-2fa-session-id"] ?: ""
            // A non-numeric expires-at header throws NumberFormatException here.
            val expiresAt = response.a.headers["x-md-2fa-expires-at"]?.toLong() ?: 0L
            val apiSite = response.a.headers["x-md-api-site"] ?: ""
            // Email verification is set only when the header is exactly "email".
            val mdVerify = if (response.a.headers["x-md-2fa-verify-by"] == "email") true else false
            throw TwoFactorAuthenticationException(sessionID, apiSite, expiresAt, mdVerify)
        }
    }


    // Other parsed errors become OpenApiException; an unparsed error body falls back to a plain
    // Exception.
    errorData?.also {
        throw OpenApiException(
            statusCode = response.a.code, errorCode = it.error.code,
            timestamp = it.error.timestamp, message = it.error.message
        )
    } ?: run {
        throw Exception(response.c?.string())
    }
}
