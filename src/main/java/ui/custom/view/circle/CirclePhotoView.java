/*
 * Draws its bitmap drawable as a circle centered in the view, with up to two border rings around
 * it and a mask image cut to the same circle on top. After setCamera(true) it also draws a camera
 * icon toward the lower right. onDraw works out the radius from the borders and draws the rings
 * with drawBorderCircle. It then passes a copy of the drawable's bitmap and the decoded mask
 * through makeCircleBitmap, which crops, scales and clips each one to a circle before drawing it.
 */
package ui.custom.view.circle;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.data.device.model.photo.entity.PhotoInfo;
import app.shared.core.StyleableIds;
import app.shared.core.photo.type.PhotoTypeHelper;

import com.drarano.mydlinkunified.R;

public class CirclePhotoView extends ImageView {
    public Context context;
    public Bitmap photoBitmap, maskBitmap, maskedBitmap, cameraBitmap;
    /**
     * A color equal to unsetColor means that ring is not drawn. viewWidth and viewHeight are taken
     * on the first draw and kept after that.
     */
    public int borderWidth = 3, unsetColor = -1, outerColor = 0, innerColor = 0, viewWidth = 0, viewHeight = 0;
    public boolean showCamera = false;

    public CirclePhotoView(Context context) {
        super(context);
        this.context = context;
    }

    public CirclePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setCustomAttributes(attrs);
    }

    public CirclePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setCustomAttributes(attrs);
    }

    /**
     * Reads attributes by index: 2 is the border width in pixels (0 if absent), 1 is the outer
     * ring color and 0 is the inner one.
     */
    private void setCustomAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.roundedimageview);
        borderWidth = a.getDimensionPixelSize(2, 0);
        outerColor = a.getColor(1, unsetColor);
        innerColor = a.getColor(0, unsetColor);
        a.recycle();
    }

    /**
     * desiredWidth is a radius, so the result is a square with a side of twice that value.
     * Example: a 400 by 300 input with radius 88 is cut to the centered 300 by 300 square starting
     * at x 50, scaled to 176 by 176, then clipped.
     */
    public Bitmap makeCircleBitmap(Bitmap inputBitmap, int desiredWidth) {
        if (inputBitmap == null) return null;
        int mDesiredWidth = desiredWidth * 2;
        int iWidth = inputBitmap.getWidth();
        int iHeight = inputBitmap.getHeight();

        // crop to a centered square
        if (iHeight > iWidth) {
            inputBitmap = Bitmap.createBitmap(inputBitmap, 0, (iHeight - iWidth) / 2, iWidth, iWidth);
        } else if (iHeight < iWidth) {
            inputBitmap = Bitmap.createBitmap(inputBitmap, (iWidth - iHeight) / 2, 0, iHeight, iHeight);
        }

        Bitmap mBitmap;
        if (inputBitmap.getWidth() == mDesiredWidth && inputBitmap.getHeight() == mDesiredWidth) {
            mBitmap = inputBitmap;
        } else {
            mBitmap = Bitmap.createScaledBitmap(inputBitmap, mDesiredWidth, mDesiredWidth, true);
        }

        Bitmap output = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // A filled circle is drawn first, and SRC_IN then keeps bitmap pixels only inside it,
        // leaving the corners transparent.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(mBitmap.getWidth() / 2,
                mBitmap.getHeight() / 2, mBitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mBitmap, rect, rect, paint);
        // The squared input and the scaled copy are recycled, so a bitmap passed in already square
        // is unusable afterwards. onDraw passes a copy, which leaves the drawable's own bitmap
        // untouched.
        inputBitmap.recycle();
        mBitmap.recycle();
        System.gc();
        return output;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        measure(0, 0);
        // Drawables other than a BitmapDrawable draw nothing, since the cast below requires one.
        if (drawable.getClass() == NinePatchDrawable.class || !(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap b = ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmap = b.copy(Bitmap.Config.ARGB_4444, true);
        int radius = 0;
        if (viewWidth == 0)
            viewWidth = getWidth();
        if (viewHeight == 0)
            viewHeight = getHeight();
        // Example: a 200 by 200 view with borderWidth 6 and both colors gives a photo radius of
        // 100 - 12 = 88. The inner ring is centered at 91 and covers 88 to 94, and the outer ring
        // is centered at 97 and covers 94 to 100, so the rings sit edge to edge inside the view.
        if (innerColor != unsetColor && outerColor != unsetColor) {
            radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - 2 * borderWidth;
            drawBorderCircle(canvas, radius + borderWidth / 2, innerColor);
            drawBorderCircle(canvas, radius + borderWidth + borderWidth / 2, outerColor);
        } else if (innerColor != unsetColor) {
            radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - borderWidth;
            drawBorderCircle(canvas, radius + borderWidth / 2, innerColor);
        } else if (outerColor != unsetColor) {
            radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - borderWidth;
            drawBorderCircle(canvas, radius + borderWidth / 2, outerColor);
        } else {
            radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2;
        }
        // The mask and the icon are decoded on every draw. Photo and mask come out the same size,
        // so the mask lies exactly over the photo at the same offset.
        Resources res = getResources();
        maskBitmap = BitmapFactory.decodeResource(res, R.drawable.img_mask);
        photoBitmap = makeCircleBitmap(bitmap, radius);
        maskedBitmap = makeCircleBitmap(maskBitmap, radius);
        canvas.drawBitmap(photoBitmap, viewWidth / 2 - radius, viewHeight / 2 - radius, null);
        canvas.drawBitmap(maskedBitmap, viewWidth / 2 - radius, viewHeight / 2 - radius,
                null);
        if (showCamera) {
            cameraBitmap = BitmapFactory.decodeResource(res, R.drawable.setting_camera);
            // The icon's top-left corner sits at 55% of the width and height, e.g. (110, 110) in a
            // 200 by 200 view, and the icon is not scaled.
            canvas.drawBitmap(cameraBitmap, (viewWidth * 11) / 20, (viewHeight * 11) / 20, null);
        }
    }

    /**
     * The stroke is centered on radius and spreads borderWidth / 2 to each side; the center comes
     * from the cached view size, not the current one.
     */
    public final void drawBorderCircle(Canvas canvas, int radius, int baseColor) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(baseColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
    }

    public void setCamera(boolean showCamera){
        this.showCamera = showCamera;
    }

    public void setType(PhotoInfo photo) {
        PhotoTypeHelper.handleType(photo.type);
    }
}
