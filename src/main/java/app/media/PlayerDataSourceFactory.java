package app.media;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * PlayerController sets these fields directly. They are read on each createDataSource() call, so changes affect
 * the next source created.
 */
public final class PlayerDataSourceFactory implements DataSource.Factory {
    public String authToken;
    public int cacheMode;
    public long chunkBytes;
    public Context context;
    public long maxCacheBytes;
    public DefaultHttpDataSource upstream;
    private SimpleCache cache;

    @Override
    public final DataSource createDataSource() {
        if (this.upstream == null) {
            // Created once and reused; the Authorization header is set or cleared on each call.
            this.upstream = new DefaultHttpDataSource("UAP", 30000, 60000, null);
        }
        String token = this.authToken;
        if (token != null) {
            this.upstream.setRequestProperty("Authorization", token);
        } else {
            this.upstream.clearRequestProperty("Authorization");
        }
        // Modes 1 and 2 read through the on-disk cache; any other mode uses the plain HTTP source.
        if (this.cacheMode != 2 && this.cacheMode != 1) {
            return this.upstream;
        }
        // The first cached call builds one cache object over the media folder in the app cache
        // directory; later calls reuse it.
        if (this.cache == null) {
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(this.maxCacheBytes);
            this.cache = new SimpleCache(new File(this.context.getCacheDir(), "media"), evictor);
        }
        SimpleCache cache = this.cache;
        return new CacheDataSource(cache, this.upstream, new FileDataSource(), new CacheDataSink(cache, this.chunkBytes));
    }
}
