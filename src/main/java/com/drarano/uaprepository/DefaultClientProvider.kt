/*
 * Builds an OkHttpClient whose network interceptor, Repository.loggingInterceptorBasic, sees every
 * network hop including redirects, with 30-second connect, write and read timeouts.
 */
package com.drarano.uaprepository

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

private object DefaultClientProvider : () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        return OkHttpClient.Builder()
            .addNetworkInterceptor(Repository.loggingInterceptorBasic)
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
