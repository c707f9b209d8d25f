// Stand-in for ExoPlayer 2's HLS source (com.google.android.exoplayer:exoplayer-hls 2.x), which the
// registry does not serve: it names the playlist and where its segments are read from.
package com.google.android.exoplayer2.source.hls

import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource

class HlsMediaSource private constructor(override val uri: Uri, val dataSourceFactory: DataSource.Factory) : MediaSource {
    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(uri: Uri) = HlsMediaSource(uri, dataSourceFactory)
    }
}
