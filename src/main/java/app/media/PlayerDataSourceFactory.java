package app.media;

import android.content.Context;

import com.google.android.gms.internal.measurement.l1_2;

import java.io.File;
import java.util.HashMap;

/**
 * PlayerController sets these fields directly. They are read on each a() call, so changes affect
 * the next source created.
 */
public final class PlayerDataSourceFactory implements a7.b_2 {
    public String authToken;
    public int cacheMode;
    public long chunkBytes;
    public Context context;
    public long maxCacheBytes;
    public a7.i_2 upstream;

    @Override
    public final a7.c_2 a() {
        if (this.upstream == null) {
            // Created once and reused, so an Authorization header added earlier stays when
            // authToken is later null.
            this.upstream = new a7.i_2("UAP", 30000, 60000, null);
        }
        String str = this.authToken;
        if (str != null) {
            l1_2 headers = this.upstream.x;
            synchronized (headers) {
                headers.u = null;
                ((HashMap) headers.t).put("Authorization", str);
            }
        }
        // Modes 1 and 2 read through the on-disk cache; any other mode uses the plain HTTP source.
        if (this.cacheMode != 2 && this.cacheMode != 1) {
            return this.upstream;
        }
        // Each cached call builds a new cache object over the media folder in the app cache
        // directory.
        b7.g evictor = new b7.g(this.maxCacheBytes);
        L.d_2 cache = new L.d_2(new File(this.context.getCacheDir(), "media"), evictor);
        return new b7.d_2(cache, this.upstream, new a7.k_2(), new b7.c_2(cache, this.chunkBytes));
    }
}
