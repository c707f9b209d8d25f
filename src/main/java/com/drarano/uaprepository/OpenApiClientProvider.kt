/*
 * Builds an OkHttpClient in which an application interceptor adds OS type, OS version, app version
 * and language headers to every call. A network interceptor turns redirects aimed at
 * Remote.auth_redirect_uri into 200 responses, so the redirect target is returned to the caller
 * instead of being fetched. The body logging interceptor is added as a network interceptor ahead
 * of the redirect rewriter, so it receives each response after that rewrite. Connect, write and
 * read timeouts are each 30 seconds.
 */
package com.drarano.uaprepository

import android.os.Build
import com.drarano.uaprepository.utils.language
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

private object OpenApiClientProvider : () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        return OkHttpClient.Builder()
            .addNetworkInterceptor(Repository.loggingInterceptorBody)
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val original = chain.request()
                    // header() replaces any value already set under the same name, so a
                    // caller-supplied x-md-lang is overwritten; method and body are carried over
                    // unchanged.
                    val newBuilder = original
                        .newBuilder()
                        .header("x-md-os-type", "android")
                        .header("x-md-os-ver", Build.VERSION.RELEASE)
                        .header("x-md-app-ver", Repository.appVersion)
                        .header("x-md-lang", Repository.language)
                        .method(original.method, original.body)
                        .build()
                    return chain.proceed(newBuilder)
                }
            })
            .addNetworkInterceptor(object : Interceptor {
                // A redirect to the auth redirect URI is answered with 200 instead of being followed
                override fun intercept(chain: Interceptor.Chain): Response {
                    var response = chain.proceed(chain.request())
                    if (response.isRedirect) {
                        // Redirects to any other place are returned untouched, and OkHttp follows
                        // them as usual; the !! below cannot fail, because this branch requires a
                        // matching Location header.
                        if (response.headers["Location"]?.startsWith(Remote.auth_redirect_uri) == true) {
                            // With code 200, isRedirect becomes false and OkHttp stops following.
                            // The request URL now holds the Location, so a query string on that
                            // redirect can be read from the response's request.
                            response =
                                response.newBuilder()
                                    .request(
                                        response.request.newBuilder()
                                            .url(response.headers["Location"]!!)
                                            .build()
                                    )
                                    .code(200)
                                    .build()
                        }
                    }
                    return response
                }
            })
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
