/*
 * Returns a new Retrofit.Builder on each call, wired to Repository.defaultClient, but with no base
 * URL, which callers must set before build().
 */
package com.drarano.uaprepository

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

private object DefaultBuilderProvider : () -> Retrofit.Builder {
    override fun invoke() = Retrofit.Builder().apply {
        // Retrofit tries converter factories in the order added, so String and primitive bodies
        // are handled by scalars before Moshi sees them.
        addConverterFactory(ScalarsConverterFactory.create())
        addConverterFactory(MoshiConverterFactory.create(Repository.moshiClient))
        addCallAdapterFactory(Ec.g())
        client(Repository.defaultClient)
    }
}
