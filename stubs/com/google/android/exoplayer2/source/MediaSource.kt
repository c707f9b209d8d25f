// Stand-in for ExoPlayer 2's media sources (com.google.android.exoplayer:exoplayer 2.x), which the
// registry does not serve: a source only names what is to be played.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.upstream.DataSource

interface MediaSource {
    val uri: Uri
}

class ExtractorMediaSource private constructor(override val uri: Uri, val dataSourceFactory: DataSource.Factory) : MediaSource {
    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun setExtractorsFactory(extractorsFactory: ExtractorsFactory) = this
        fun createMediaSource(uri: Uri): ExtractorMediaSource = ExtractorMediaSource(uri, dataSourceFactory)
    }
}
