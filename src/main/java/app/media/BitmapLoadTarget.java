package app.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Both kinds pass the loaded bitmap straight to callback. The cast fails if the load yields
 * anything but a Bitmap. onLoadCleared does nothing.
 */
public final class BitmapLoadTarget extends CustomTarget<Bitmap> {

    public final int kind;
    public final Function1<Bitmap, Unit> callback;

    @Override
    public final void onResourceReady(Bitmap obj, Transition<? super Bitmap> transition) {
        switch (this.kind) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                this.callback.invoke(bitmap);
                return;
            default:
                Bitmap bitmap2 = (Bitmap) obj;
                this.callback.invoke(bitmap2);
                return;
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    public BitmapLoadTarget(int i, Function1<Bitmap, Unit> callback) {
        this.kind = i;
        this.callback = callback;
    }
}
