/*
 * Returns a new Retrofit.Builder on each call, bound to Repository.openApiClient and not yet given
 * a base URL, which build() requires.
 */
package com.drarano.uaprepository

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

private object OpenApiBuilderProvider : () -> Retrofit.Builder {
    override fun invoke() = Retrofit.Builder().apply {
        // Scalars comes first, so String and primitive bodies stay raw instead of going through
        // the Moshi converter.
        addConverterFactory(ScalarsConverterFactory.create())
        addConverterFactory(MoshiConverterFactory.create(Repository.moshiClient))
        addCallAdapterFactory(Ec.g())
        client(Repository.openApiClient)
    }
}
