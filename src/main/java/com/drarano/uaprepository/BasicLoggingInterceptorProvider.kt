/*
 * Returns a new HttpLoggingInterceptor on each call, set to Level.NONE, so it logs nothing.
 */
package com.drarano.uaprepository

import okhttp3.logging.HttpLoggingInterceptor

private object BasicLoggingInterceptorProvider : () -> HttpLoggingInterceptor {
    override fun invoke() = HttpLoggingInterceptor()
        .apply { level = HttpLoggingInterceptor.Level.NONE }
}
