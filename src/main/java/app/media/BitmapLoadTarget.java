package app.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Both kinds pass the loaded bitmap straight to callback. The compiled bridge method's cast fails if the load yields
 * anything but a Bitmap. onLoadCleared does nothing.
 */
public final class BitmapLoadTarget extends CustomTarget<Bitmap> {

    public final int kind;
    public final Function1<Bitmap, Unit> callback;

    @Override
    public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        switch (this.kind) {
            case 0:
                this.callback.invoke(bitmap);
                return;
            default:
                this.callback.invoke(bitmap);
                return;
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    public BitmapLoadTarget(int kind, Function1<Bitmap, Unit> callback) {
        this.kind = kind;
        this.callback = callback;
    }
}
