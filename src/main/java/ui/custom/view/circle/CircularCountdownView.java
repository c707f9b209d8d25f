/*
 * Draws a countdown dial: a thin full ring, a thicker arc that grows clockwise from the top in
 * proportion to progress, and a dot at the arc's end. setProgress and the color setters change the
 * state and invalidate the view, and onSizeChanged fits the radius to the view.
 */
package ui.custom.view.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class CircularCountdownView extends View {

    public double progress;
    public RectF arcBounds;
    public float dotRadius, radius;
    public Paint backgroundPaint, progressPaint, textPaint;
    public int circleBackgroundColor, progressColor;

    public CircularCountdownView(Context context) {
        super(context);
        initPaints(context);
    }

    public CircularCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CircularCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * The 200 px radius applies only until the first size change, and the text size is computed
     * from it once, here.
     */
    public final void initPaints(Context context) {
        arcBounds = new RectF();
        radius = 200f;
        dotRadius = 10f;
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(6f);
        backgroundPaint.setStrokeCap(Paint.Cap.SQUARE);
        backgroundPaint.setColor(Color.parseColor("#AAFFFFFF"));
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(10f);
        progressPaint.setStrokeCap(Paint.Cap.SQUARE);
        progressPaint.setColor(Color.parseColor("#00A9FF"));
        textPaint = new TextPaint();
        textPaint.setTextSize(radius / 2f);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.descent();
        textPaint.ascent();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = canvas.getWidth()/2;
        float centerY = canvas.getHeight()/2;
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        canvas.drawArc(arcBounds, -90, (float) (progress * 360), false, progressPaint);
        // dot at the end of the progress arc
        float dotX = Float.valueOf((float) (centerX + Math.sin(progress * 2 * Math.PI) * radius));
        float dotY = Float.valueOf((float) (centerY - Math.cos(progress * 2 * Math.PI) * radius));
        canvas.drawCircle(dotX, dotY, dotRadius, progressPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The radius is 80% of half the shorter side, e.g. 500 by 400 gives 200 * 0.8 = 160, so
        // the ring and the 10 px dot stay inside the view.
        int xcentre = w / 2;
        int ycentre = h / 2;
        if (xcentre > ycentre) {
            radius = ycentre * 0.8f;
        } else {
            radius = xcentre * 0.8f;
        }

    }

    public void setCircleBackgroundColor(int color) {
        circleBackgroundColor = color;
        if (backgroundPaint != null) {
            backgroundPaint.setColor(circleBackgroundColor);
            invalidate();
        }
    }

    public void setProgress(double progress) {
        // Values above 1 are cut to 1, a full circle; values below 0 are stored as given.
        if(progress > 1){
            progress = 1;
        }
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        if (progressPaint != null) {
            progressPaint.setColor(progressColor);
            invalidate();
        }
    }
}
