/*
 * Builds a new Moshi instance on each call. The four model adapters are registered with add(), so
 * they are consulted before KotlinJsonAdapterFactory, which addLast places behind them as a
 * reflection-based fallback for other Kotlin classes.
 */
package com.drarano.uaprepository

import com.drarano.uaprepository.model.MetaInfoAdapter
import com.drarano.uaprepository.model.SubscriptionAdapter
import com.drarano.uaprepository.model.TimestampAdapter
import com.drarano.uaprepository.model.UserSettingAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

internal object MoshiClientProvider: () -> Moshi {
    override fun invoke(): Moshi {
        val builder = Moshi.Builder()
        builder.add(MetaInfoAdapter())
        builder.add(UserSettingAdapter())
        builder.add(SubscriptionAdapter())
        builder.add(TimestampAdapter())
        return builder.addLast(KotlinJsonAdapterFactory()).build()
    }
}
