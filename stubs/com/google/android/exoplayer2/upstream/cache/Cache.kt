// Stand-in for ExoPlayer 2's media cache (com.google.android.exoplayer 2.x), which the registry does
// not serve: the cache knows its folder and size limit, and a cached source reads through it.
package com.google.android.exoplayer2.upstream.cache

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource
import java.io.File

interface CacheEvictor

class LeastRecentlyUsedCacheEvictor(val maxBytes: Long) : CacheEvictor

class SimpleCache(val cacheDir: File, val evictor: CacheEvictor)

class CacheDataSink(val cache: SimpleCache, val maxCacheFileSize: Long)

/** Reads a URI from the cache folder when it holds it, else from upstream, keeping what fits in the sink's file size. */
class CacheDataSource(
    val cache: SimpleCache, val upstream: DataSource, val cacheReadDataSource: DataSource, val cacheWriteDataSink: CacheDataSink
) : DataSource {
    override fun read(uri: Uri): ByteArray {
        val file = File(cache.cacheDir, Integer.toHexString(uri.toString().hashCode()))
        if (file.isFile) return cacheReadDataSource.read(Uri.fromFile(file))
        return upstream.read(uri).also {
            if (it.size <= cacheWriteDataSink.maxCacheFileSize && (cache.cacheDir.isDirectory || cache.cacheDir.mkdirs())) file.writeBytes(it)
        }
    }
}
