// Stand-in for ExoPlayer 2's media cache (com.google.android.exoplayer 2.x), which the registry does
// not serve: the cache knows its folder and size limit, and a cached source reads through it.
package com.google.android.exoplayer2.upstream.cache

import com.google.android.exoplayer2.upstream.DataSource
import java.io.File

interface CacheEvictor

class LeastRecentlyUsedCacheEvictor(val maxBytes: Long) : CacheEvictor

class SimpleCache(val cacheDir: File, val evictor: CacheEvictor)

class CacheDataSink(val cache: SimpleCache, val maxCacheFileSize: Long)

class CacheDataSource(
    val cache: SimpleCache, val upstream: DataSource, val cacheReadDataSource: DataSource, val cacheWriteDataSink: CacheDataSink
) : DataSource
