/*
 * A resource transform that returns its input resource unchanged and writes nothing into the disk
 * cache key digest; callers use the shared INSTANCE.
 */
package app.transform;

import imaging.ResourceTransform;

import resource.Resource;

import android.content.Context;

import java.security.MessageDigest;

public final class IdentityTransform implements ResourceTransform {
    public static final IdentityTransform INSTANCE = new IdentityTransform();

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public final Resource transform(Context context, Resource resource, int i, int i2) {
        return resource;
    }
}
