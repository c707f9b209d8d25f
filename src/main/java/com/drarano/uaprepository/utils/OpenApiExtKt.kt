/*
 * Turns a Retrofit Response into a Single of its body, or throws a typed exception at the call
 * itself rather than emitting it through the Single. A successful response with a body is returned
 * unless an error body parses into OpenApiExceptionData. On failure the error body is parsed;
 * server code 160 becomes a TwoFactorAuthenticationException built from response headers, and any
 * other parsed code becomes an OpenApiException.
 */
package com.drarano.uaprepository.utils

import com.drarano.uaprepository.DefaultConverter
import io.reactivex.rxjava3.core.Single
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.TwoFactorAuthenticationException
import retrofit2.Response

@JvmName("checkResponseOf")
fun <T : Any> checkResponse(response: Response<T>): Single<T> = response.checkResponse()

fun <T : Any> Response<T>.checkResponse(): Single<T> {
    val response = this
    if (response.raw().isSuccessful && response.body() != null) {
        // A successful response may still carry an error payload
        val successErrorData = response.errorBody()?.string()?.let {
            DefaultConverter.moshi.adapter(OpenApiExceptionData::class.java).fromJson(it)
        }
        if (successErrorData != null) {
            throw OpenApiException(response.raw().code, successErrorData.error.code)
        }
        return Single.just(response.body()!!)
    }

    val errorStr = response.errorBody()?.string()
    // With no error body, errorData is null and both typed exceptions below are skipped.
    val errorData = if (errorStr == null) null else DefaultConverter.moshi.adapter(
        OpenApiExceptionData::class.java
    ).fromJson(errorStr)

    errorData?.run {
        if (error.code == 160) {
            val sessionID = response.raw().headers["x-md-2fa-session-id"] ?: ""
            // A missing expiry header gives 0; a non-numeric one throws NumberFormatException from
            // toLong.
            val expiresAt = response.raw().headers["x-md-2fa-expires-at"]?.toLong() ?: 0L
            val apiSite = response.raw().headers["x-md-api-site"] ?: ""
            // Only the exact value email sets mdVerify to true.
            val mdVerify = if (response.raw().headers["x-md-2fa-verify-by"] == "email") true else false
            throw TwoFactorAuthenticationException(sessionID, apiSite, expiresAt, mdVerify)
        }
    }


    // Carries the HTTP status, server code, timestamp and message of any parsed error that is not
    // 160.
    errorData?.also {
        throw OpenApiException(
            statusCode = response.raw().code, serverCode = it.error.code,
            timestamp = it.error.timestamp, msg = it.error.message
        )
    } ?: run {
        throw Exception(response.errorBody()?.string())
    }
}
