// Stand-in for ExoPlayer 2's HLS source (com.google.android.exoplayer:exoplayer-hls 2.x), which the
// registry does not serve: it names the playlist and where its segments are read from, and loads
// the playlist and each MPEG-TS segment through its data source.
package com.google.android.exoplayer2.source.hls

import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource

class HlsMediaSource private constructor(override val uri: Uri, val dataSourceFactory: DataSource.Factory) : MediaSource {
    override fun load() {
        val dataSource = dataSourceFactory.createDataSource()
        val playlist = String(dataSource.read(uri)).lines().map { it.trim() }
        if (playlist.firstOrNull() != "#EXTM3U") throw java.io.IOException("$uri is no HLS playlist")
        val segments = playlist.filter { it.isNotEmpty() && !it.startsWith("#") }
        if (segments.isEmpty()) throw java.io.IOException("$uri lists no segment")
        for (segment in segments) {
            val bytes = dataSource.read(Uri.parse(java.net.URI(uri.toString()).resolve(segment).toString()))
            // MPEG-TS: 188-byte packets, each after its sync byte 0x47
            if (bytes.isEmpty() || bytes.size % 188 != 0 || (bytes.indices step 188).any { bytes[it] != 0x47.toByte() }) {
                throw java.io.IOException("$segment is no MPEG-TS segment")
            }
        }
    }

    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(uri: Uri) = HlsMediaSource(uri, dataSourceFactory)
    }
}
