/*
 * Runs the same drifting-circle animation with a smaller circle, a wider wobble and faster legs;
 * the parent constructors call the init override below.
 */
package ui.custom.view.circle;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class CircleSmallAnimationLayout extends CircleAnimationLayout {

    public CircleSmallAnimationLayout(Context context) {
        super(context, null, 0);
    }

    public CircleSmallAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CircleSmallAnimationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        handler = new Handler();
        displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        scaleRatio = 2f;
        sizeDivisor = 10;
        speed = 30;
        duration = 1000;
    }
}
