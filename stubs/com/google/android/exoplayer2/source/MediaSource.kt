// Stand-in for ExoPlayer 2's media sources (com.google.android.exoplayer:exoplayer 2.x), which the
// registry does not serve: a source names what is to be played and loads it through its data source.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.upstream.DataSource

interface MediaSource {
    val uri: Uri

    /** Reads the media as the player would; throws when it can't be read. */
    fun load()
}

class ExtractorMediaSource private constructor(override val uri: Uri, val dataSourceFactory: DataSource.Factory) : MediaSource {
    override fun load() {
        if (dataSourceFactory.createDataSource().read(uri).isEmpty()) throw java.io.IOException("$uri is empty")
    }

    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun setExtractorsFactory(extractorsFactory: ExtractorsFactory) = this
        fun createMediaSource(uri: Uri): ExtractorMediaSource = ExtractorMediaSource(uri, dataSourceFactory)
    }
}
