package app.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Both kinds pass the loaded bitmap straight to callback. The cast fails if the load yields
 * anything but a Bitmap. j does nothing.
 */
public final class BitmapLoadTarget extends i1.b_2 {

    public final int kind;
    public final Ca.c_2 callback;

    @Override
    public final void c(Object obj, j1.d_2 transition) {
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
    public final void j(Drawable drawable) {
    }

    public BitmapLoadTarget(int i, Ca.c_2 callback) {
        this.kind = i;
        this.callback = callback;
    }
}
