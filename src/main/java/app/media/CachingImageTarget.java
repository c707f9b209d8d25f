package app.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class CachingImageTarget extends i1.b_2 {
    public final PhotoCache cache;

    public final String cacheKey;

    public final ImageView imageView;

    public CachingImageTarget(PhotoCache cache, String cacheKey, ImageView imageView) {
        this.cache = cache;
        this.cacheKey = cacheKey;
        this.imageView = imageView;
    }

    /**
     * Stores the bitmap under cacheKey before showing it, so a later lookup with the same key can
     * use the cached copy.
     */
    @Override
    public final void c(Object obj, j1.d_2 transition) {
        Bitmap bitmap = (Bitmap) obj;
        this.cache.getCache().put(this.cacheKey, bitmap);
        this.imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void j(Drawable placeholder) {
    }
}
