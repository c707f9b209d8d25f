/*
 * Draws a round cover disc at a given center. When showCurvedLine is on, it first paints a
 * gradient-shaded circle of coverRadius. It then paints a solid coverColor disc five pixels
 * smaller on top, so the gradient shows only as a thin rim. The center, radius and color are
 * pushed in from outside. Of the setters, only setShowCuvredLine requests its own redraw, so
 * callers of the others must invalidate afterward.
 */
package com.drarano.solsalix.fragment.view.CurvedSilderBar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class CoverView extends View {
    public float coverRadius = 0f;
    public int coverColor = 0;
    public float centerX = 0f;
    public float centerY = 0f;
    public boolean showCurvedLine = true;

    public CoverView(Context context) {
        super(context);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showCurvedLine) {
            //draw gradient shadow circle
            LinearGradient linearGradient = new LinearGradient(centerX * 2, 0, centerX * 2, 1000,
                    new int[]{Color.TRANSPARENT, Color.argb(200, 100, 100, 100), Color.argb(100, 0, 0, 0)}, null, Shader.TileMode.CLAMP);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(linearGradient);
            canvas.drawCircle(centerX, centerY, coverRadius, paint);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(coverColor);
        paint.setStrokeWidth(1.5f);
        paint.setStyle(Paint.Style.FILL);
        // The disc is five pixels smaller than the shadow circle: a coverRadius of 150 leaves the
        // gradient visible between radius 145 and 150.
        canvas.drawCircle(centerX, centerY, coverRadius - 5, paint);
    }

    public void setCoverCircleRadius(float coverRadius) {
        this.coverRadius = coverRadius;
    }

    public void setCoverCircleColor(int coverColor) {
        this.coverColor = coverColor;
    }

    public void setShowCuvredLine(boolean showCuvedLine) {
        this.showCurvedLine = showCuvedLine;
        invalidate();
    }
}
