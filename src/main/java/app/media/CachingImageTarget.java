/*
 * A Glide target that, once a bitmap loads, stores it in the photo cache's bitmap map under
 * cacheKey and then shows it in imageView.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class CachingImageTarget extends CustomTarget<Bitmap> {
    public final PhotoCache cache;

    public final String cacheKey;

    public final ImageView imageView;

    public CachingImageTarget(PhotoCache cache, String cacheKey, ImageView imageView) {
        this.cache = cache;
        this.cacheKey = cacheKey;
        this.imageView = imageView;
    }

    @Override
    public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        this.cache.bitmapCache().put(this.cacheKey, bitmap);
        this.imageView.setImageBitmap(bitmap);
    }

    /**
     * Does nothing, so imageView keeps the last bitmap when Glide clears the request.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }
}
