package com.drarano.uaprepository.utils

import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.TwoFactorAuthenticationException
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response

class OpenApiExtTest {
    private val json = "application/json".toMediaType()

    private fun error(code: Int, body: String, headers: Headers = Headers.headersOf()): Response<String> =
        Response.error(body.toResponseBody(json), okhttp3.Response.Builder()
            .request(Request.Builder().url("https://api.test/me").build())
            .protocol(Protocol.HTTP_1_1).code(code).message("error").headers(headers).build())

    private fun failure(response: Response<String>): Throwable =
        runCatching { response.checkResponse() }.exceptionOrNull()!!

    @Test
    fun successfulBodyPassesThrough() {
        assertEquals("ok", Response.success("ok").checkResponse().blockingGet())
    }

    @Test
    fun errorBodyBecomesOpenApiExceptionWithServerCodeAndTimestamp() {
        val e = failure(error(400, """{"error":{"type":"auth","code":10,"message":"late","timestamp":1700000000}}"""))

        assertTrue(e is OpenApiException)
        e as OpenApiException
        assertEquals(400, e.statusCode)
        assertEquals(10, e.serverCode)
        assertEquals(1700000000L, e.timestamp)
        assertEquals("late", e.msg)
    }

    @Test
    fun code160AsksForTwoFactorWithTheSessionFromTheHeaders() {
        val headers = Headers.headersOf("x-md-2fa-session-id", "s-1", "x-md-2fa-expires-at", "1700000300",
            "x-md-api-site", "https://eu.api.test", "x-md-2fa-verify-by", "email")

        val e = failure(error(401, """{"error":{"code":160}}""", headers))

        assertEquals(TwoFactorAuthenticationException("s-1", "https://eu.api.test", 1700000300L, true), e)
    }

    @Test
    fun unreadableErrorBodyIsAPlainException() {
        val e = failure(error(502, "<html>bad gateway</html>"))

        assertTrue(e !is OpenApiException)
    }
}
