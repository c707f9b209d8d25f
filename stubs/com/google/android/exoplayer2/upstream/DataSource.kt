// Stand-in for ExoPlayer 2's data sources and bandwidth meter (com.google.android.exoplayer 2.x),
// which the registry does not serve: a source reads the bytes at a URI (the player stand-in's loads).
package com.google.android.exoplayer2.upstream

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

interface DataSource {
    interface Factory {
        fun createDataSource(): DataSource
    }

    /** The whole resource at [uri]; a failed read throws. */
    fun read(uri: Uri): ByteArray
}

/** Reads over HTTP(S) with its user agent, timeouts and request headers; an answer other than 2xx fails. */
class DefaultHttpDataSource(
    val userAgent: String, val connectTimeoutMillis: Int, val readTimeoutMillis: Int, val contentTypePredicate: Any?
) : DataSource {
    val requestProperties = HashMap<String, String>()

    fun setRequestProperty(name: String, value: String) {
        requestProperties[name] = value
    }

    fun clearRequestProperty(name: String) {
        requestProperties.remove(name)
    }

    override fun read(uri: Uri): ByteArray {
        val connection = URL(uri.toString()).openConnection() as HttpURLConnection
        connection.connectTimeout = connectTimeoutMillis
        connection.readTimeout = readTimeoutMillis
        connection.setRequestProperty("User-Agent", userAgent)
        requestProperties.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        try {
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode} for $uri")
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }
}

class FileDataSource : DataSource {
    override fun read(uri: Uri) = File(uri.path ?: throw IOException("no file in $uri")).readBytes()
}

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
