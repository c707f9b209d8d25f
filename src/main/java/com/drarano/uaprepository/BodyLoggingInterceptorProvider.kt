/*
 * Supplies a fresh HttpLoggingInterceptor per call at Level.NONE, which logs no requests or
 * responses.
 */
package com.drarano.uaprepository

import okhttp3.logging.HttpLoggingInterceptor

private object BodyLoggingInterceptorProvider : () -> HttpLoggingInterceptor {
    override fun invoke() = HttpLoggingInterceptor()
        .apply { level = HttpLoggingInterceptor.Level.NONE }
}
