// Stand-in for ExoPlayer 2's data sources and bandwidth meter (com.google.android.exoplayer 2.x),
// which the registry does not serve: they hold their settings only.
package com.google.android.exoplayer2.upstream

import android.content.Context

interface DataSource {
    interface Factory {
        fun createDataSource(): DataSource
    }
}

/** Keeps the request headers that an HTTP read would send. */
class DefaultHttpDataSource(
    val userAgent: String, val connectTimeoutMillis: Int, val readTimeoutMillis: Int, val contentTypePredicate: Any?
) : DataSource {
    val requestProperties = HashMap<String, String>()

    fun setRequestProperty(name: String, value: String) {
        requestProperties[name] = value
    }
}

class FileDataSource : DataSource

interface BandwidthMeter

class DefaultBandwidthMeter : BandwidthMeter

class DefaultHttpDataSourceFactory(val userAgent: String) : DataSource.Factory {
    val defaultRequestProperties = HashMap<String, String>()

    override fun createDataSource() = DefaultHttpDataSource(userAgent, 8000, 8000, null).apply {
        defaultRequestProperties.forEach { (name, value) -> setRequestProperty(name, value) }
    }
}

class DefaultDataSourceFactory(val context: Context, val userAgent: String) : DataSource.Factory {
    override fun createDataSource() = DefaultHttpDataSource(userAgent, 8000, 8000, null)
}
