package app.liveview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

/**
 * TextureView that fits, zooms and pans its content through a transform matrix.
 */
public final class ScalableTextureView extends TextureView {

    public int viewWidth;
    public int viewHeight;

    /** Smallest zoom factor. */
    public float minScale = 1f;
    /** Largest zoom factor. */
    public float maxScale = 4f;
    public final float[] matrixValues = new float[9];
    public float aspectRatio;
    public final Matrix fitMatrix = new Matrix();
    public final Matrix imageMatrix = new Matrix();
    public boolean scaleEnabled = true;

    public boolean useMatrix = false;

    public ScalableTextureView(Context context) {
        super(context);
    }

    /**
     * Overwrites matrixValues and reports the larger of the two axis scales.
     */
    public float getCurrentScale() {
        imageMatrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];
        return scaleX > scaleY ? scaleX : scaleY;
    }

    public void setUseMatrix(boolean useMatrix) {
        this.useMatrix = useMatrix;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Outside matrix mode only the base measurement runs, and viewWidth and viewHeight keep
        // their last values.
        if (!useMatrix) return;

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // nothing to fit until the video aspect ratio is known
        if (aspectRatio == 0) return;

        int outWidth = viewWidth;
        int outHeight = viewHeight;

        // Example: a 1080x1920 view gives 0.5625; a 16:9 video (1.778) gives a test value of about
        // 2.16, so the width stays 1080 and outHeight = (int) (1080 / 1.778) = 607.
        float nativeAspectRatio = (float) viewWidth / (float) viewHeight;
        // relative difference between the aspect ratios of the video size and the view size
        float aspectRatioTest = aspectRatio / nativeAspectRatio - 1;

        // Ratios within 1% of each other keep the full view size, so both scales stay 1 and no
        // bands appear.
        if (aspectRatioTest > 0.01f) {
            // the video is wider than the view: keep the width, derive the height
            outHeight = (int) (viewWidth / aspectRatio);
        } else if (aspectRatioTest < -0.01f) {
            // the video is narrower than the view: keep the height, derive the width
            outWidth = (int) (viewHeight * aspectRatio);
        }

        float xscale = (float) outWidth / (float) viewWidth;
        float yscale = (float) outHeight / (float) viewHeight;

        if (scaleEnabled) {
            // setScale replaces the whole matrix, so the translation below is applied to a fresh
            // scale on each pass.
            fitMatrix.setScale(xscale, yscale);
        }

        // now we need to translate because the scale method sets (0,0) as
        // the pivot point, and we want to scale pivoting on the center of
        // the video
        float x = (viewWidth - outWidth) / 2f;
        float y = (viewHeight - outHeight) / 2f;
        fitMatrix.postTranslate(x, y);

        // imageMatrix is rebuilt from the fit on every measure, so any zoom or pan applied earlier
        // is dropped here.
        imageMatrix.set(fitMatrix);

        clampTranslation();

        setTransform(imageMatrix);

    }

    public final void configure(boolean scaleEnabled, int videoWidth, int videoHeight) {
        if (!useMatrix) return;

        this.scaleEnabled = scaleEnabled;
        // layoutVideo rejects zero sizes before calling this, so the division has a nonzero
        // divisor on that path.
        aspectRatio = (float) videoWidth / (float) videoHeight;

        try {
            fitMatrix.reset();

            // The new aspect ratio takes effect in onMeasure, which this layout request triggers.
            requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
        }
    }

    /**
     * Returns the offset that brings {@code translation} back into the allowed range for
     * content of {@code contentSize} shown in a view of {@code viewSize}, or 0 if it is inside.
     */
    public static float getFixTranslation(float translation, float viewSize, float contentSize) {
        float minTrans;
        float maxTrans;
        if (contentSize <= viewSize) {
            maxTrans = viewSize - contentSize;
            minTrans = 0;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        if (translation < minTrans) {
            return -translation + minTrans;
        }
        if (translation > maxTrans) {
            return -translation + maxTrans;
        }
        return 0;
    }

    public final void clampTranslation() {
        // keeps the content's translation within the view bounds
        imageMatrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];

        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        // Content size is taken as view size times scale, so at scale 1 the content exactly covers
        // the view.
        float transXAdd = getFixTranslation(transX, viewWidth, scaleX * viewWidth);
        float transYAdd = getFixTranslation(transY, viewHeight, scaleY * viewHeight);

        if (transXAdd != 0 || transYAdd != 0) {
            imageMatrix.postTranslate(transXAdd, transYAdd);
        }
    }
}
