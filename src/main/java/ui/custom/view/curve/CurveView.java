/*
 * Draws a filled dome whose apex touches the top edge at the horizontal centre and which meets
 * both side edges one third of the way down. A second circle in bgColor can be drawn behind it.
 * The fill is either solid or a vertical fade of the current color. The color and radius setters
 * store the value and call invalidate so that onDraw repaints.
 */
package ui.custom.view.curve;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.drarano.unify.R;

public class CurveView extends View {
    /**
     * Any value above zero turns on the custom drawing in onDraw, and zero or less falls back to
     * plain View drawing. The value also sizes the background circle.
     */
    public int radius = 1000;
    public int bgColor = Color.WHITE;
    public int color = Color.WHITE;
    public boolean gradientEnabled = false;

    public CurveView(Context context) {
        super(context);
    }

    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CurveView);
        // Only the first attribute of the styleable is read, as a color int, with white as the
        // default.
        color = a.getInt(0, Color.WHITE);
        a.recycle();
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CurveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs);
    }

    /**
     * view on draw method
     *
     * @param canvas the canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        double width = this.getWidth();
        double height = this.getHeight();
        double h = height * 1.0 / 3; // the Hight
        double w = width / 2; // the with
        // This is the radius of the circle through the top-centre point and the two side points at
        // depth h, from r = (w² + h²) / (2h). For a 600 × 300 view, w = 300, h = 100 and r =
        // (90000 + 10000) / 200 = 500, so the circle is centred at (300, 500).
        double r = (Math.pow(w, 2) + Math.pow(h, 2)) / (2 * h);// r

        if (radius > 0) {
            float x = getWidth() / 2;
            // White means no background. Any other color draws a circle centred one radius below
            // the top, before the curve so that the curve paints over it.
            if (bgColor != Color.WHITE) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(bgColor);
                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, radius, radius, paint);
            }
            Paint paint = new Paint();
            if (gradientEnabled) {
                int alpha = 128;
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                int start = Color.argb(255, red, green, blue);
                int end = Color.argb(alpha, red, green, blue);
                // The fade runs from half-transparent at the top to opaque at one third of the
                // height, and CLAMP keeps everything below that opaque.
                LinearGradient gradient = new LinearGradient(0, 0, 0, getHeight() / 3, new int[]{end, start},
                        null, Shader.TileMode.CLAMP);
                paint.setAntiAlias(true);
                paint.setShader(gradient);
                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setAntiAlias(true);
                paint.setColor(color);
                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.FILL);
            }
            canvas.drawCircle((float) w, (float) r, (float) r, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * set the background color
     *
     * @param bgColor the color
     */
    public void setCurveBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    /**
     * set the foreground color
     *
     * @param color the color
     */
    public void setCurveColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * set the r
     *
     * @param radius the r
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setGradientEnabled(boolean enable) {
        this.gradientEnabled = enable;
    }
}
